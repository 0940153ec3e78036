/*
 * Keeps one TCP connection to a server alive, reads its framed packets and hands them to a
 * ConnectHandler. connServer replaces the inner Connect, which opens a non-blocking channel and
 * retries every three seconds until its Listener thread sees the connect finish; the listener then
 * notifies the handler, starts the heartbeat and parses incoming frames through the handler.
 * Connecting only happens once the network flag is on and a handler is set, which start and
 * setNetwork allow in either order. All managers share one static Timer for heartbeats, counted by
 * TIMER_NUM and cancelled when the last manager is destroyed.
 */
package cc.cybenia.im.client;

import cc.cybenia.im.client.command.MessageCommand;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * 执行网络连接以及心跳，并且解释数据包，处理返回的对象交给handler处理
 */
public class ConnectManager {
    private static final Logger LOG = Logger.getLogger(ConnectManager.class.getName());
    private String name;
    private String ip;
    private int port;
    private String servers;
    private ConnectHandler handler;
    private boolean network = false;
    private boolean selectServers = true;
    private Connect conn;
    private static final long HEARTBEAT = 10000L;
    private static final Pattern NUM = Pattern.compile("^[\\d]+$");
    private static final long RECONN_PERIOD = 3000L;
    private static final int CONNECTED = 1;
    /**
     * True for a freshly built connection and cleared once reconnect has redirected it; passed to
     * onConnected as isFirst.
     */
    private boolean first;
    /**
     * Receive and send times in milliseconds compared by the heartbeat; only reading a frame
     * header sets lastRead and only send sets lastWrite.
     */
    private long lastRead;
    private long lastWrite;
    private long lastSyn;
    /**
     * False after start and true after the first afterAuth, then passed to the handler's beginAuth
     * as isReconnect.
     */
    private boolean auto;
    private TimerTask hbtask;
    /**
     * Shared counter for client names and message ids; it starts from a random seed whose sign is
     * flipped when negative.
     */
    private static final AtomicLong SEQ;
    private static Timer TIMER = new Timer();
    /**
     * Number of managers constructed and not yet destroyed; destroy cancels the shared timer when
     * it reaches zero.
     */
    private static final AtomicInteger TIMER_NUM = new AtomicInteger();

    static {
        long seed = new Random().nextLong();
        SEQ = new AtomicLong(seed < 0L ? 0L - seed : seed);
    }

    /**
     * The server list holds comma-separated host or host:port entries; ip and port are picked from
     * it on each connServer.
     */
    public ConnectManager(String servers) {
        this.servers = servers;
        TIMER_NUM.incrementAndGet();
    }

    public ConnectManager(String ip, int port) {
        this.name = ("Client " + SEQ.incrementAndGet());
        this.ip = ip;
        this.port = port;
        TIMER_NUM.incrementAndGet();
    }

    public void setSelectServers(boolean b) {
        this.selectServers = b;
    }

    public String getCurrentIp() {
        return this.conn != null ? conn.ip : this.ip;
    }

    public int getCurrentPort() {
        return this.conn != null ? conn.port : this.port;
    }

    public boolean isAuthed() {
        return (this.conn != null) && (this.conn.authed);
    }

    public void log(String msg) {
        System.out.println(msg);
    }

    /**
     * Calls connServer on the caller's thread, which stays in the retry loop until connected if
     * the network flag is already on; otherwise a later setNetwork(true) does the connecting.
     */
    public void start(ConnectHandler handler) {
        this.auto = false;
        log(this.name + " start");
        this.handler = handler;
        connServer();
    }

    /**
     * Destroying the old Connect clears its flag, ending any retry loop it is in, before a new one
     * is built; with the network off the old connection is only torn down.
     */
    private void connServer() {
        if (this.network) {
            log("Prepare connect server ");
            if (this.conn != null) {
                this.conn.destroy();
            }
            this.first = true;
            this.conn = new Connect();
            if (this.servers != null) {
                initIp();
            }
            this.conn.ip = this.ip;
            this.conn.port = this.port;

            this.conn.connect();
        } else if (this.conn != null) {
            log("Destroy connect");
            this.conn.destroy();
        }
    }

    /**
     * Picks one comma-separated entry uniformly at random; entries are not trimmed, so spaces
     * after commas become part of the host.
     */
    public static String randomServer(String servers) {
        String[] l = servers.split("[,]");
        int i = new Random().nextInt(l.length);
        return l[i];
    }

    /**
     * A host without a colon gets port 8000. If the port fails to parse, the error is logged with
     * ip already updated and port keeping its previous value.
     */
    private void initIp() {
        try {
            String hostAndPort = randomServer(this.servers);

            int end = hostAndPort.indexOf(':');
            if (end == -1) {
                this.ip = hostAndPort;
                this.port = 8000;
            }
            // Taken for every "host:port" entry, so each reconnect uses the newly chosen
            // server.
            else {
                this.ip = hostAndPort.substring(0, end);
                this.port = Integer.parseInt(hostAndPort.substring(end + 1));
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Get server ip error ", e);
        }
    }

    /**
     * Runs on a new thread because connServer can block in the retry loop. Only a change of state
     * does anything, and without a handler the flag is just stored for start to use.
     */
    public void setNetwork(final boolean open) {
        log(this.name + " network " + open);
        new Thread() {
            public void run() {
                if (open != ConnectManager.this.network) {
                    ConnectManager.this.network = open;
                    if (ConnectManager.this.handler != null)
                        ConnectManager.this.connServer();
                }
            }
        }.start();
    }

    public void destroy() {
        if ((TIMER != null) && (TIMER_NUM.addAndGet(-1) == 0)) {
            createOrDestroyTimer(false);
        }
        if (conn != null) {
            if (this.hbtask != null) {
                this.hbtask.cancel();
            }
            log("Destroy connect");
            conn.destroy();
        }
    }

    /**
     * Returns false without writing unless the current connection has finished connecting. A write
     * failure runs connServer on the caller's thread, so the call can block until a new connection
     * is made.
     */
    public boolean send(Command cmd) {
        if ((this.conn == null) || (this.conn.status != CONNECTED)) {
            return false;
        }
        //protocol:length:action:data部分json
        byte[] b = this.handler.toBytes(cmd);
        try {
            this.conn.socketChannel.write(ByteBuffer.wrap(b));
            this.lastWrite = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            LOG.log(Level.INFO, "send error ", e);
            connServer();
        }
        return false;
    }

    /**
     * auto turns true even on failure, so every later authentication is reported to the handler as
     * a reconnect; only success marks the current connection authed.
     */
    public void afterAuth(boolean success) {
        this.auto = true;
        log("auth : " + success);
        if (success)
            this.conn.authed = true;
    }

    /**
     * Runs every ten seconds after a ten-second delay. If the last send is more than twenty
     * seconds newer than the last frame read, the connection is rebuilt instead of sending a
     * heartbeat: lastWrite 50000 and lastRead 25000 differ by 25000, so it reconnects. The first
     * run only records lastSyn; later runs call sendSyn once more than sixty seconds have passed.
     */
    private void beginHeartbeat() {
        this.hbtask = new TimerTask() {
            public void run() {
                if (ConnectManager.this.lastWrite - ConnectManager.this.lastRead > 20000L) {
                    ConnectManager.this.connServerOffTimer();
                    return;
                }
                long now = System.currentTimeMillis();
                if (ConnectManager.this.lastSyn == 0L) {
                    ConnectManager.this.lastSyn =now;
                } else if (now - ConnectManager.this.lastSyn > 60000L) {
                    ConnectManager.this.handler.sendSyn(ConnectManager.this);
                    ConnectManager.this.lastSyn = now;
                }
                ConnectManager.this.sendHeartbeat();
            }
        };
        log("begin heartbeat");
        // The shared timer may have been cancelled by destroy, so it is recreated before
        // scheduling.
        createOrDestroyTimer(true);
        TIMER.schedule(this.hbtask, 10000L, 10000L);
    }

    private void sendHeartbeat() {
        // The heartbeat is a bare 00 with no length field, and it does not update lastWrite.
        ByteBuffer b = ByteBuffer.wrap("00".getBytes());
        try {
            if (this.conn.socketChannel.isConnected()) {
                this.conn.socketChannel.write(b);
                log("heartbeat");
            } else {
                log("heartbeat: " + this.conn.socketChannel.isConnected());
            }
        } catch (Exception e) {
            LOG.log(Level.INFO, "Heartbeat error", e);
            connServerOffTimer();
        }
    }

    /**
     * Reconnects on a new thread, because connServer blocks in the connect retry loop and the
     * heartbeat timer is shared by all managers.
     */
    private void connServerOffTimer() {
        new Thread() {
            public void run() {
                ConnectManager.this.connServer();
            }
        }.start();
    }

    private static synchronized void createOrDestroyTimer(boolean isCreate) {
        if ((isCreate) && (TIMER == null)) {
            TIMER = new Timer();
        } else if ((!isCreate) && (TIMER != null)) {
            TIMER.cancel();
            TIMER = null;
        }
    }

    /**
     * Redirects at most once per connServer: only with server selection on, while first is still
     * set, and when the target differs from this.ip or this.port. Resetting status lets the
     * connect loop run again, disconnecting the current channel first. Any other call proceeds to
     * authentication.
     */
    public void reconnect(String ip, int port) {
        if ((this.selectServers) && (this.first) && (
                (!this.ip.equals(ip)) || (this.port
                        != port))) {
            log("reconnect to " + ip + ":" + port);
            this.first = false;
            this.conn.ip = ip;
            this.conn.port = port;
            this.conn.status = 0;
            this.conn.connect();
        } else {
            beginAuth();
        }
    }

    public void beginAuth() {
        log("begin auth");
        this.handler.beginAuth(this, this.auto);
    }

    protected MessageCommand newMessage() {
        MessageCommand msg = new MessageCommand();
        msg.setMsgid(Long.toString(SEQ.incrementAndGet()));
        return msg;
    }

    /**
     * One chain of connection attempts to one address; status is 0 or CONNECTED, a false flag ends
     * its retry loop for good, and authed belongs to this connection only, so a new Connect starts
     * unauthenticated.
     */
    private class Connect {
        private int status;
        private boolean flag = true;
        private String ip;
        private int port;
        private ConnectManager.Connect.Listener listener;
        private boolean authed;
        private SocketChannel socketChannel;
        private Selector selector;
        private ByteBuffer buffer;

        private Connect() {
        }

        public void destroy() {
            handler.beforeClose();
            ConnectManager.this.log(ConnectManager.this.name + " destroy ");
            this.flag = false;
            disconn();
        }

        /**
         * Stops the listener by clearing its flag and waiting up to one second, then closes the
         * channel and selector; the selector is only closed when a channel exists.
         */
        private void disconn() {
            this.status = 0;
            if (ConnectManager.this.hbtask != null) {
                ConnectManager.this.hbtask.cancel();
            }
            if (this.listener != null) {
                this.listener.flag = false;
                try {
                    this.listener.join(1000L);
                } catch (InterruptedException e) {
                    ConnectManager.LOG.log(Level.WARNING, "Disconnect error", e);
                }
            }
            if (this.socketChannel != null) {
                try {
                    this.socketChannel.close();
                } catch (IOException e) {
                    ConnectManager.LOG.log(Level.WARNING, "Disconnect error", e);
                }
                if (this.selector != null)
                    try {
                        this.selector.close();
                    } catch (IOException e) {
                        ConnectManager.LOG.log(Level.WARNING, "Disconnect error", e);
                    }
            }
        }

        /**
         * Each pass tears down the previous attempt, starts a new non-blocking connect and sleeps
         * three seconds, during which the listener may set status to CONNECTED; otherwise it tries
         * again. The loop also ends when the network flag goes off or destroy clears flag.
         */
        public void connect() {
            while ((ConnectManager.Connect.this.flag) && (ConnectManager.Connect.this.status != CONNECTED) && (ConnectManager.this.network)) {
                disconn();
                connect(ConnectManager.Connect.this.ip, ConnectManager.Connect.this.port);
                try {
                    Thread.sleep(ConnectManager.RECONN_PERIOD);
                }catch (InterruptedException e) {
                    ConnectManager.LOG.log(Level.WARNING, "Thread error", e);
                    return;
                }
            }
        }

        /**
         * The connect only starts here; a new Listener thread for each attempt waits for it to
         * finish. Failures are logged and left to the retry loop.
         */
        private void connect(String ip, int port) {
            ConnectManager.this.log(ConnectManager.this.name + " connect ... " + ip + ":" + port);
            InetSocketAddress addr = new InetSocketAddress(ip, port);
            try {
                this.socketChannel = SocketChannel.open();
                this.selector = Selector.open();
                this.socketChannel.configureBlocking(false);
                this.socketChannel.register(this.selector, SelectionKey.OP_CONNECT);

                this.socketChannel.connect(addr);
                this.listener = new ConnectManager.Connect.Listener();
                this.listener.start();
            } catch (Exception e) {
                ConnectManager.LOG.log(Level.WARNING, "Connect exception", e);
            } catch (Throwable e) {
                ConnectManager.LOG.log(Level.WARNING, "Connect error", e);
            }
        }

        private void handle(SelectionKey key) throws IOException {
            // Completing the connect switches interest to read and write, marks the connection,
            // tells the handler whether this is the first connection of the connServer call, and
            // starts the heartbeat.
            if (key.isConnectable()) {
                SocketChannel sc = (SocketChannel) key.channel();
                if (sc.isConnectionPending()) {
                    try {
                        sc.finishConnect();
                        sc.register(this.selector, SelectionKey.OP_WRITE | SelectionKey.OP_READ);
                        this.status = ConnectManager.CONNECTED;
                        ConnectManager.this.log(ConnectManager.this.name + " connected");
                        ConnectManager.this.handler.onConnected(ConnectManager.this, ConnectManager.this.first);

                        ConnectManager.this.beginHeartbeat();
                    } catch (Exception e) {
                        ConnectManager.LOG.log(Level.WARNING, "Handle error", e);
                    }
                }
            } else if (key.isReadable()) {
                read((SocketChannel) key.channel());
            }
        }

        /**
         * A frame is 01, a six-digit decimal length, then that many bytes holding a two-byte
         * action and the JSON body. For header 01000014, a 14-byte buffer is filled, possibly over
         * several readiness events, and the method recurses to take any following frame. A header
         * not starting with 01, or a non-numeric or zero length, makes it return.
         */
        private void read(SocketChannel sc) throws IOException {
            if (this.buffer == null) {
                ByteBuffer b = ByteBuffer.allocate(2);
                int readcount = sc.read(b);
                if ((readcount == 0) || (b.position() < 2) || (!"01".equals(new String(b.array()))))
                    return;
                ConnectManager.this.lastRead = System.currentTimeMillis();
                b = ByteBuffer.allocate(6);
                readcount = sc.read(b);
                if ((readcount == 0) || (b.position() < 6)) return;
                String numString = new String(b.array());

                if (!ConnectManager.NUM.matcher(numString).matches()) return;
                int num = Integer.parseInt(numString);

                if (num == 0) return;
                this.buffer = ByteBuffer.allocate(num);
                read(sc);
            } else {
                int readcount = sc.read(this.buffer);
                // A partly filled body stays in buffer and the next readable event continues
                // filling it.
                if ((readcount <= 0) || (this.buffer.position() != this.buffer.limit())) return;

                byte[] bytes = this.buffer.array();
                processCommand(bytes);
                this.buffer = null;
                read(sc);
            }
        }

        /**
         * Any exception is logged here so the listener thread keeps running.
         */
        private void processCommand(byte[] t) {
            try {
                Command o = ConnectManager.this.handler.parseCommand(t);
                if (o != null)
                    ConnectManager.this.handler.onCommand(ConnectManager.this, o);
                else
                    ConnectManager.this.log("Unprocess msg : " + ConnectHandler.om.writeValueAsString(o));
            } catch (Exception e) {
                ConnectManager.LOG.log(Level.WARNING, "Read data error", e);
            }
        }

        private class Listener extends Thread {
            private boolean flag = true;

            public Listener() {
                super(ConnectManager.this.name + " listener");
            }

            /**
             * Polls without blocking every 300 ms; any exception or error rebuilds the connection
             * through connServer and ends this thread.
             */
            public void run() {
                while (this.flag) {
                    try {
                        int n = ConnectManager.Connect.this.selector.selectNow();
                        if (n > 0)
                            select();
                        sleep(300L);
                    } catch (Exception e) {
                        ConnectManager.LOG.log(Level.WARNING, "Connect error", e);
                        ConnectManager.this.connServer();
                        break;
                    } catch (Error e) {
                        ConnectManager.LOG.log(Level.WARNING, "Connect error", e);
                        ConnectManager.this.connServer();
                        break;
                    }
                }
            }

            private void select() throws IOException {
                Iterator ite = ConnectManager.Connect.this.selector.selectedKeys().iterator();
                while (ite.hasNext()) {
                    SelectionKey key = (SelectionKey) ite.next();
                    ConnectManager.Connect.this.handle(key);
                    // Each handled key is removed from the selected set so the next select does
                    // not process it again.
                    ite.remove();
                }
            }
        }
    }
}
