/*
 * Converts commands to and from the wire format and routes each parsed command to a handler
 * method. Subclasses register action codes and their command classes through initCommands, and
 * declare methods named on plus a command class's simple name; the constructor collects both.
 * ConnectManager calls parseCommand on each received packet body and then onCommand, and calls
 * toBytes when sending. The Jackson mapper is static, shared by every instance, and ignores
 * unknown JSON properties.
 */
package cc.cybenia.im.client;

import cc.cybenia.im.client.command.EmptyCommand;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 连接处理类，所有逻辑都会放在这里处理
 */
public abstract class ConnectHandler {
    private static final Logger log = Logger.getLogger(ConnectHandler.class.getName());

    static ObjectMapper om = new ObjectMapper();

    //协议及命令实现类
    private Map<String, Class<? extends Command>> commands = new HashMap<String, Class<? extends Command>>();
    //消息处理方法
    private Map<String, Method> methods = new HashMap<String, Method>();

    /**
     * initCommands runs inside this constructor, before any subclass field initializers, so
     * implementations can only rely on the map passed in.
     */
    public ConnectHandler() {
        om.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
        initCommands(commands);
        initMethods(this.getClass());
    }

    /**
     * Registers each declared method named on followed by a key, taking a ConnectManager and a
     * Command subtype, under that key; for example onMessageCommand(ConnectManager,
     * MessageCommand) is stored as MessageCommand. It then walks up the superclasses, stopping
     * before ConnectHandler itself.
     */
    private void initMethods(Class<?> clazz) {
        Method[] arrayOfMethod = clazz.getDeclaredMethods();
        int length = arrayOfMethod.length;
        for (int i = 0; i < length; i++) {
            Method method = arrayOfMethod[i];
            String name = method.getName();
            if (!name.startsWith("on")) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 2 || !ConnectManager.class.equals(params[0]) || !Command.class.isAssignableFrom(params[1])) continue;
            method.setAccessible(true);
            this.methods.put(name.substring(2), method);
        }

        Class<?> parent = clazz.getSuperclass();
        if (ConnectHandler.class.equals(parent)) return;
        initMethods(parent);
    }

    public void onCommand(ConnectManager client, Command data) {
        // Lookup uses the runtime class's simple name, so a command parsed as a subclass only
        // reaches a method named after that subclass.
        String method = data.getClass().getSimpleName();
        Method m = (Method) this.methods.get(method);
        if (m == null) {
            log.warning("Method " + method + " is not found .");
            return;
        }
        try {
            m.invoke(this, new Object[] { client, data });
        } catch (Exception e) {
            log.warning(e.toString());
        }
    }

    byte[] toBytes(Command data) {
        try {
            byte[] body = om.writeValueAsBytes(data);
            // The header is copied as exactly ten bytes, so the action must be two characters and
            // the length must fit in six digits. For a twelve-byte JSON body the length is 14 and
            // the header reads 01000014 followed by the action.
            byte[] b = new byte[10 + body.length];
            //protocol ID 2byte,数据包长度6byte,动作部分2byte,数据部分内容不定
            int length = body.length + 2;
            byte[] header = ("01" + getLength(length) + data.getAction()).getBytes();
            System.arraycopy(header, 0, b, 0, 10);
            System.arraycopy(body, 0, b, 10, body.length);
            return b;
        } catch (IOException e) {
            log.warning(e.toString());
        }
        return null;
    }

    private String getLength(int length) {
        StringBuilder b = new StringBuilder();
        b.append(Integer.toString(length));
        while (b.length() < 6)
            b.insert(0, '0');
        return b.toString();
    }

    Command parseCommand(byte[] bytes) {
        String action = new String(bytes, 0, 2);
        Class<? extends Command> clazz = (Class<? extends Command>) this.commands.get(action);

        if (bytes.length == 2) {
            EmptyCommand e = new EmptyCommand();
            e.setAction(action);
            return (Command) e;
        }
        String body = new String(bytes, 2, bytes.length - 2);
        if (clazz == null) {
            // Example: action 05 with no direct mapping and a body containing "type":3 is looked
            // up again as 053.
            int i = body.indexOf("\"type\":");
            if (i != -1) {
                // the single character right after "type": selects the command subtype
                clazz = this.commands.get(action + body.substring(i + 7, i + 8));
            }
            if (clazz == null) {
                log.warning("Command " + action.substring(0, 2) + " is unsupported.");
                return null;
            }
        }
        try {
            Command c = om.readValue(body, clazz);
            c.setAction(action);
            return c;
        } catch (IOException e) {
            log.warning("JSON error : " + body);
        }
        return null;
    }

    protected abstract void initCommands(Map<String, Class<? extends Command>> commands);

    protected abstract void onConnected(ConnectManager client, boolean isFirst);

    protected abstract void beginAuth(ConnectManager client, boolean isReconnect);

    protected abstract void sendSyn(ConnectManager client);

    public void beforeClose() {
    }
}
