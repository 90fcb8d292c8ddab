/*
 * Finds a generated resource ID by reflection on the nested class R.type, through one lazily
 * created shared instance.
 */
package com.me.games.eternalcrest;

/**
 * リソースIDを名前から引く.<br>
 * getFieldValue("raw", name) は R.raw.name の値を返す。無ければ null。
 */
public class ResourceMiner {
	private static ResourceMiner instance = null;

	public static ResourceMiner getInstance() {
		if (instance == null) {
			instance = new ResourceMiner();
		}
		return instance;
	}

	public Object getFieldValue(String type, String name) {
		try {
			// Any failure, such as an unknown type or name, gives null.
			return Class.forName(R.class.getName() + "$" + type).getField(name).get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
