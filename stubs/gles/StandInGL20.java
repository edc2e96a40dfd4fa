// Stand-in for the device's OpenGL ES 2.0 (no GPU here): it accepts every call, hands out object
// names, and reports every shader compiled and every program linked. Nothing is drawn.
package gles;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public final class StandInGL20 {

	public static GL20 create() {
		int[] lastName = {0};
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.startsWith("glCreate") || name.startsWith("glGen")) return ++lastName[0];
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
				((IntBuffer) args[2]).put(0, GL20.GL_TRUE);
			}
			Class<?> type = method.getReturnType();
			if (type == int.class) return 0;
			if (type == boolean.class) return false;
			if (type == float.class) return 0f;
			if (type == String.class) return "";
			return null;
		});
	}
}
