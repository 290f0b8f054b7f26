package com.uzmap.pkg.uzcore.uzmodule;

/** 模块调用的同步返回值 */
public interface ModuleResult {

	/** 返回值的 JSON 文本 */
	String quote();
}
