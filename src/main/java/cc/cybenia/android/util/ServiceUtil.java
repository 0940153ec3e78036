/*
 * Wraps the REST client fields of an object in dynamic proxies, so a callback can set headers
 * before each call. bind scans the fields declared by the object's superclass whose type is a
 * RestClientHeaders type. It replaces each value with a Proxy of the field's declared type. The
 * proxy handler calls beforeAccess with the original client, then forwards the method call to it.
 */
package cc.cybenia.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.rest.spring.api.RestClientHeaders;

public class ServiceUtil {

	public interface NetworkAccess {
		/**
		 * 网络访问前注入网络头信息
		 */
		void beforeAccess(RestClientHeaders service);
	}

	/**
	 * Reflection failures are rethrown as RuntimeException; fields already replaced before the
	 * failure stay replaced.
	 */
	public static void bind(Object obj, NetworkAccess na) {
		try {
			List<Field> restServices = findRestServices(obj);
			for (Field field : restServices) {
				Object sourceHandler = field.get(obj);
				Object proxy = createProxy(sourceHandler, field, na);
				field.set(obj, proxy);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object createProxy(Object sourceHandler, Field field, NetworkAccess na) {
		// Proxy.newProxyInstance accepts only interfaces, so a field declared with a class type
		// fails here, and a null field value throws at getClass.
		return Proxy.newProxyInstance(sourceHandler.getClass().getClassLoader(), new Class[]{field.getType()}, new InvocationHandlerImpl(sourceHandler, na));
	}

	private static List<Field> findRestServices(Object obj) {
		List<Field> result = new ArrayList<Field>();
		// Looks only at the direct superclass's own fields, not at fields of obj's class or of
		// higher ancestors.
		Field[] fields = obj.getClass().getSuperclass().getDeclaredFields();
		for (Field field : fields) {
			if (RestClientHeaders.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				result.add(field);
			}
		}
		return result;
	}

	private static class InvocationHandlerImpl implements InvocationHandler {
		private Object value;
		private NetworkAccess access;

		public InvocationHandlerImpl(Object value, NetworkAccess access) {
			this.value = value;
			this.access = access;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Runs before every proxied call, including equals, hashCode and toString, which Proxy
			// also routes through invoke.
			access.beforeAccess((RestClientHeaders) value);
			// Exceptions from the target are unwrapped from InvocationTargetException and rethrown
			// as their original type.
			try {
				return method.invoke(value, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
