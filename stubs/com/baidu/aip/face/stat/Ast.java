// Stand-in for the vendor face SDK's usage statistics: it only counts the hits.
package com.baidu.aip.face.stat;

import java.util.HashMap;
import java.util.Map;

public class Ast {
	private static final Ast INSTANCE = new Ast();
	private final Map<String, Integer> mHits = new HashMap<>();

	public static Ast getInstance() {
		return INSTANCE;
	}

	public synchronized void faceHit(String type) {
		mHits.merge(type, 1, Integer::sum);
	}
}
