/*
 * Holds an int status and a list of RespondentEnty records behind getters and setters. Several
 * getters on the record turn stored status codes into Chinese display labels and pass any other
 * value through unchanged.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RespondentListEnty implements Serializable {

	/**
	 * Package-private fields: classes in this package can read or write them directly and skip the
	 * accessors.
	 */
	int status;
	ArrayList<RespondentEnty> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<RespondentEnty> getData() {
		return data;
	}

	public void setData(ArrayList<RespondentEnty> data) {
		this.data = data;
	}

	/**
	 * Static nested record. getCompleteStatus, getTaskTimeStatus, getStatus and
	 * getRespStatusString translate codes, while the other getters return fields as stored.
	 */
	public static class RespondentEnty implements Serializable{
		String id;
		String title;
		String content;
		String name;
		String startTime;
		String endTime;
		String status;
		String respStatus;
		String updTime;
		String completeStatus;
		/**
		 * amount has a getter but no setter, so it stays 0 unless written directly within this
		 * package or by reflection.
		 */
		int amount;
		String taskTimeStatus;
		String updateTime;

		public void setUpdateTime(String updateTime){this.updateTime = updateTime;}
		public String getUpdateTime(){return updateTime;}

		public int getAmount(){
			return amount;
		}
		public void setContent(String content){
			this.content = content;
		}
		public String getContent(){
			return content;
		}

		public void setName(String name){
			this.name = name;
		}

		public String getName(){
			return name;
		}

		public void setCompleteStatus(String completeStatus){
			this.completeStatus = completeStatus;
		}
		/**
		 * Checks for null first. For example, "HAVE_COMPLETE" gives 已完成 (completed), while null or
		 * an unknown code such as "X" is returned as is.
		 */
		public String getCompleteStatus(){
			if(completeStatus!=null&&completeStatus.equals("TO_COMPLETE")){
				return "去完成";
			}else if(completeStatus!=null&&completeStatus.equals("HAVE_COMPLETE")){
				return "已完成";
			}else if(completeStatus!=null&&completeStatus.equals("NOT_COMPLETE")){
				return "未完成";
			}
			return completeStatus;
		}

		public void setTaskTimeStatus(String taskTimeStatus){
			this.taskTimeStatus = taskTimeStatus;}
		/**
		 * Calls equals on the field itself, so taskTimeStatus must be non-null or this throws
		 * NullPointerException. For example, "PROCESSION" gives 进行中, and "DRAFT" gives 未发布.
		 */
		public String getTaskTimeStatus(){
			if(taskTimeStatus.equals("DRAFT")){
				return "未发布";
			}else if(taskTimeStatus.equals("NOT_STARTED")){
				return "未开始";
			}else if(taskTimeStatus.equals("PROCESSION")){
				return "进行中";
			}else if(taskTimeStatus.equals("OVER")){
				return "已结束";
			}
			return taskTimeStatus;}


		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getStartTime() {
			return startTime;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		/**
		 * Same non-null precondition as getTaskTimeStatus, but with different codes: "UNPUBLISHED"
		 * gives 未发布, "PROCESSING" gives 进行中, and an unmatched code such as "DRAFT" is returned
		 * raw.
		 */
		public String getStatus() {
			if(status.equals("UNPUBLISHED")){
				return "未发布";
			}else if(status.equals("NOT_STARTED")){
				return "未开始";
			}else if(status.equals("PROCESSING")){
				return "进行中";
			}else if(status.equals("OVER")){
				return "已结束";
			}
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		/**
		 * Returns the raw code; getRespStatusString gives the label.
		 */
		public String getRespStatus() {
			return respStatus;
		}
		/**
		 * Checks for null first: TO_ANSWER gives 去答卷, HAVE_STARTED gives 已答卷 and NOT_STARTED gives
		 * 未答卷; anything else, null included, comes back unchanged.
		 */
		public String getRespStatusString() {
			if (respStatus!=null&&respStatus.equals("TO_ANSWER")) {
				return "去答卷";
			}else if(respStatus!=null&&respStatus.equals("HAVE_STARTED")){
				return "已答卷";
			}
			else if(respStatus!=null&&respStatus.equals("NOT_STARTED")){
				return "未答卷";
			}
			return respStatus;
		}
		public void setRespStatus(String respStatus) {
			this.respStatus = respStatus;
		}
		public String getUpdTime() {
			return updTime;
		}
		public void setUpdTime(String updTime) {
			this.updTime = updTime;
		}
	}
}
