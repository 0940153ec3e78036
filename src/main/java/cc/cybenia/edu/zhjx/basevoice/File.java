package cc.cybenia.edu.zhjx.basevoice;

import java.io.Serializable;

/**
 * Serializable record for one attachment, so it can be passed in an Intent or Bundle.
 */
public class File implements Serializable {
    public String localPath; //本地地址
    public String url; //服务器url
    public String name; //名称
    public int isUpload; //是否上传
    public int indexNum; //当前列表位置
    public int type; //类型
    public String soundStrings;//声音文件
}
