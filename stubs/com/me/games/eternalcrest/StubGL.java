package com.me.games.eternalcrest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GPU: a GL10 that draws nothing.
 * It hands out texture names from glGenTextures and counts the quads that glDrawArrays is asked
 * to draw; every other call is accepted and ignored.
 */
public class StubGL implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	int iNextName = 1;
	int iQuads = 0;

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) {
		switch (m.getName()) {
		case "glGenTextures":
			for (int i = 0; i < (Integer) a[0]; i++) {
				if (a[1] instanceof int[]) {
					((int[]) a[1])[(Integer) a[2] + i] = iNextName++;
				} else {
					((IntBuffer) a[1]).put(iNextName++);
				}
			}
			break;
		case "glDrawArrays":
			int mode = (Integer) a[0], count = (Integer) a[2];
			if (mode == GL10.GL_TRIANGLES) {
				iQuads += count / 6;
			} else if (mode == GL10.GL_TRIANGLE_STRIP && count >= 4) {
				iQuads += (count - 2) / 2;
			}
			break;
		}
		Class<?> r = m.getReturnType();
		if (r == int.class) return 0;
		if (r == boolean.class) return false;
		// glGetString gives null in this stub, unlike a real GL10, which returns the driver's
		// vendor, renderer and version strings.
		return null;
	}

	/** Quads drawn since the last call. */
	public int takeQuads() {
		int n = iQuads;
		iQuads = 0;
		return n;
	}
}
