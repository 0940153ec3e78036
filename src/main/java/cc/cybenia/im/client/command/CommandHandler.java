/*
 * Runs the client side of the protocol: onConnected sends a version handshake, onConnReturn either
 * moves to a server from the first reply's list or starts login, and beginAuth sends credentials
 * the subclass fills in. After a successful login, the syn counter and sendSyn pull missed
 * messages in batches of 5. Each batch is stored by the subclass and acknowledged with "05", and
 * more batches are requested while syn stays above zero.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;
import cc.cybenia.im.client.ConnectHandler;
import cc.cybenia.im.client.ConnectManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class CommandHandler extends ConnectHandler {
	//批次
	private static final int SYN_SIZE = 5;
	//是否为首次连接
	private boolean first;
	//0 : 不需要同步， 1: 有需要同步的数据  2:最后一次不需要同步的数据
	private int syn = 0;
	
	//当前协议版本
	private int PROTOCOL_VERSION = 1;

	/**
	 * Incoming actions decode through this map; "20" and "21" share InfoReturn, and onInfoReturn
	 * splits them by action.
	 */
	@Override
	protected void initCommands(Map<String, Class<? extends Command>> commands) {
		commands.put("00", ConnReturn.class);
		commands.put("01", AuthReturn.class);
		commands.put(CommandConstants.MSG, MessageReturn.class);
		commands.put("04", SynReturn.class);
		commands.put("19", NotifyCommand.class);
		
		//自定义命令
		commands.put(CommandConstants.USER_INFO, InfoReturn.class);
		commands.put(CommandConstants.GROUP_INFO, InfoReturn.class);
		
		commands.put("220", FriendInfoReturn.class);
		commands.put("221", GroupInfoReturn.class);
		commands.put("222", GroupMemberReturn.class);
		
		commands.put("223", FriendInfoCommand.class);
	
	
	}

	/**
	 * The flag decides whether onConnReturn uses the server list.
	 */
	@Override
	protected void onConnected(ConnectManager manager,boolean isFirst) {
		this.first = isFirst;
		ConnCommand c = new ConnCommand();
		c.setAction("00");
		c.setVersion(PROTOCOL_VERSION);
		manager.send(c);
	}
	
	protected UserInfoCommand newUserInfoCommand(String user){
		UserInfoCommand uic=new UserInfoCommand();
		uic.setAction(CommandConstants.USER_INFO);
		uic.setUser(user);
		return uic;
	}
	protected GroupInfoCommand newGroupInfoCommand(String groupid){
		GroupInfoCommand gic=new  GroupInfoCommand();
		gic.setAction(CommandConstants.GROUP_INFO);
		gic.setGroupid(groupid);
		return gic;
	}
	
	/**
	 * initAuthCommand must fill the credentials before the send.
	 */
	@Override
	protected void beginAuth(ConnectManager manager, boolean isReconnect) {
		AuthCommand auth = new AuthCommand();
		auth.setAction("01");
		auth.setAuto(isReconnect ? 1 : 0);
		initAuthCommand(auth);
		manager.send(auth);
	}

	protected abstract void initAuthCommand(AuthCommand auth);


	/**
	 * 添加未同步数量   num>0 ： 增加数量  num<0 : 减少数量 
	 * 
	 * @param num
	 */
	private synchronized void addSyn(int num) {
		// With the ±1 steps used here, syn stays within 0..2: at 0 only +1 moves it, at 2 only -1,
		// and at 1 it adds num, so 1+1 gives 2 and 1-1 gives 0.
		if (syn == 2) {
			if (num < 0)
				syn = 1;
		} else if (syn == 0) {
			if (num > 0)
				syn = 1;
		} else {
			syn = syn + num;
		}
	}
	
	protected void onAuthReturn(ConnectManager manager, AuthReturn cmd) {
		// The first batch is requested before the manager and subclass learn of the success.
		if(cmd.getStatus()==AuthReturn.SUCCESS){
			addSyn(1);
			sendSyn(manager);
			manager.afterAuth(true);
			afterAuth(true);
		}else{
			manager.afterAuth(false);
			afterAuth(false);
		}
	}

	protected abstract void afterAuth(boolean status);

	@Override
	protected void sendSyn(ConnectManager manager) {
		SynCommand sync = new SynCommand();
		sync.setAction("04");
		sync.setNum(SYN_SIZE);
		manager.send(sync);
	}

	/**
	 * Only the first reply's list counts: a picked entry "h:8080" gives host h and port 8080, and
	 * the reconnect replaces login; otherwise login starts here.
	 */
	protected void onConnReturn(ConnectManager manager, ConnReturn cmd) {
		if (first) {
			//只使用第一次的数据
			first = false;
			String servers = cmd.getServers();
			manager.log("servers : " + servers);
			if (servers.length() > 0) {
				cacheServers(servers);
				String itmp = ConnectManager.randomServer(servers);
				
				int ipi = itmp.indexOf(':');
				String host = itmp.substring(0, ipi);
				int port =Integer.parseInt( itmp.substring(ipi + 1));
				manager.reconnect(host, port);
				return;
			}
		}
		manager.beginAuth();
	}
	
	/**
	 * 将服务器地址缓存备用。
	 * 
	 * @param servers
	 */
	protected void cacheServers(String servers) {
	}

	/**
	 * A batch under 5 means the backlog is drained, so syn drops by one; an empty batch
	 * re-requests only while syn > 0.
	 */
	protected void onSynReturn(ConnectManager manager, SynReturn cmd) {
		Collection<MessageCommand> commands = cmd.getMsgs();
		// 实际获取的同步量比请求的数量少，则实际不应该再发起同步
		if (commands.size() < SYN_SIZE)
			addSyn(-1);
		if(!commands.isEmpty()) {
			store(commands);
			
			//发送同步完成指令
			Map<String, Long> lvs=new HashMap<String, Long>();
			for(MessageCommand mc:commands) {
				// The key joins method and to; a repeated key keeps the lv of the last message in
				// iteration order.
				lvs.put(mc.getMethod()+mc.getTo(), mc.getLv());
			}
			//告诉服务器本次同步完成
			SynFinishCommand synFinish=new SynFinishCommand();
			synFinish.setAction("05");
			synFinish.setLvs(lvs);
			manager.send(synFinish);
		} else {
			//发起消息差异同步
			if (syn > 0)
				sendSyn(manager);
		}
	}

	/**
	 * 保存消息数据
	 * 
	 * @param commands
	 */
	protected abstract void store(Collection<MessageCommand> commands);

	protected void onEmptyCommand(ConnectManager manager, EmptyCommand cmd) {
		switch (Integer.parseInt(cmd.getAction())) {
		// New-message notice: if syn becomes 1, no pull was running, so one starts; at 2 the
		// running cycle continues.
		case 3:
			addSyn(1);
			if (syn == 1)
				sendSyn(manager);
			return;
		// Sync-finished notice: keep pulling while syn > 0.
		case 5:
			// 同步完成
			if (syn > 0)
				sendSyn(manager);
			return;
		}

	}
	
	protected void onInfoReturn(ConnectManager manager,InfoReturn cmd){
		switch (Integer.parseInt(cmd.getAction())) {
		case 20:
			//存储用户信息
			storeUserInfo(cmd);
			return ; 
		case 21:
            //存储群信息
			storeGroupInfo(cmd) ; 
			return ;
			
		}
	}
	
	/**
	 * These defaults throw, so a subclass must override them to handle these commands.
	 */
	protected void onNotifyCommand(ConnectManager manager,NotifyCommand command){
		throw new UnsupportedOperationException() ; 
	}

	protected void storeUserInfo(InfoReturn cmd) {
		throw new UnsupportedOperationException() ; 
	}
	
	protected void storeGroupInfo(InfoReturn cmd) {
		throw new UnsupportedOperationException() ; 
	}


	
}
