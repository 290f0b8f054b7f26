/*
 * Holds the JavaScript that builds window.api inside a page, turning each api method and property
 * into a call on the uzBridge JavaScript interface; getBridgeScript returns it unchanged.
 */
package com.uzmap.pkg.uzcore.bridge;

/** 注入页面的 api 对象：每个原生调用一个函数，每个环境值一个属性 */
public class BridgeScripts {

	/**
	 * Maps each api method name to the integer that WebBridge.call receives as its method argument
	 * and hands to the router for dispatch, so the number for an existing name must not be reused
	 * or changed.
	 */
	private static final String METHODS = "{"
			+ "toLauncher:1,installApp:2,socketState:3,openWidget:4,closeWidget:5,getWidgetList:6,"
			+ "openWin:7,openRootWin:8,resizeView:9,closeView:10,showWin:11,closeWin:12,hideWin:13,"
			+ "reorderFrame:14,setFrameAttr:15,setFrameOpacity:16,setFrameSize:17,setFrameMargin:18,"
			+ "removeFrame:19,loadFrameData:20,setFrameLayout:21,notifyPageEvent:22,notifyPageChanged:23,"
			+ "notifyPageClosed:24,showFrame:25,pauseView:26,openFrame:27,closeFrame:28,resumeView:29,"
			+ "addEventListener:31,removeEventListener:32,sendEvent:33,navigate:34,resetView:35,"
			+ "setPrefs:36,getPrefs:37,removePrefs:38,getSecureValue:39,sms:40,ajax:41,cancelAjax:42,"
			+ "call:43,openContacts:44,getPicture:45,readFile:46,writeFile:47,copyFile:48,moveFile:49,"
			+ "removeFile:50,refreshFileIndex:51,readDir:52,closeFileStore:53,fileStat:54,fileSize:55,"
			+ "fileInfo:56,setStatusBarStyle:57,setFullScreen:58,fileExists:59,openVideo:60,hideContent:61,"
			+ "openPicker:62,download:63,cancelDownload:64,alert:65,clearCache:66,toast:67,notification:68,"
			+ "openSocket:69,closeSocket:70,setScreenOrientation:71,enableFullScreen:72,disableFullScreen:73,"
			+ "setKeepScreenOn:74,checkOrOpenFrame:75,checkOrCloseFrame:76,insertFrame:77,appInstalled:78,"
			+ "focusInput:79,sendKeyEvent:80,addKeyListener:81,pageDown:82,pageUp:83,openApp:84,scrollTo:85,"
			+ "scrollBy:86,pickFile:87,setSecure:88,setAppIconBadge:89,getCacheSize:90,getFreeDiskSpace:91,"
			+ "execScript:92,uninstallApp:93,openUploadWin:94,loadContent:95,removeLaunchView:96,"
			+ "showFrameOnTop:97,addLoadListener:98,clearFrameStates:99,getPhoneNumber:100,getTotalSpace:101,"
			+ "setFramePosition:102,showContent:103,hasPermission:105,requestPermission:106,"
			+ "setCertificates:107,setGlobalData:108,getGlobalData:109,getWinList:110,getFrameList:111,"
			+ "openSecureWin:112,openFrameGroup:113,closeFrameGroup:114,setFrameGroupAttr:115,"
			+ "setFrameGroupIndex:117,getColorTheme:119,setInputFocus:120,historyGo:121,eventOperation:122,"
			+ "hasEventListener:123,removeAllData:124,safeArea:125,bringWinToFront:126,setCookie:127,"
			+ "refreshLayout:128,actionSheet:132,openFloatWindow:133,closeFloatWindow:134,"
			+ "showFloatWindow:135,dismissFloatWindow:136,closeToRoot:137}";

	/** 属性名: [编号, 值是否为 JSON] */
	private static final String PROPERTIES = "{"
			+ "version:[0],systemType:[1],systemVersion:[2],resDir:[3],deviceModel:[4],deviceName:[5],"
			+ "frameName:[6],winState:[7,1],frameState:[8,1],framePath:[9],wgtRootDir:[10],winName:[11],"
			+ "pageParam:[12,1],screenWidth:[13,1],screenHeight:[14,1],density:[15,1],debug:[16,1],"
			+ "appId:[17],appName:[18],fsDir:[19],appVersion:[20],statusBarAppearance:[21,1],"
			+ "statusBarColor:[22,1],cacheDir:[23],boxDir:[24],viewSize:[25,1],wgtResDir:[26],deviceId:[27],"
			+ "immerse:[28,1],widgetDebug:[29,1],configDir:[30],channel:[31],isRoot:[32,1],uiMode:[33],"
			+ "keyboardHeight:[34,1],safeMode:[35,1],platform:[36],engineVersion:[37]}";

	/**
	 * Returns early when window.api.callback already exists, so repeated injection keeps the first
	 * api. args accepts (params, callback) or a callback alone, stores the callback under an
	 * incrementing seq and sends that seq as cbId. api.callback runs it with (result, error) and
	 * deletes it unless del is false, matching what UZModuleContext.callback emits. Results are
	 * JSON-parsed, with null becoming undefined. Properties are getters that query uzBridge.env on
	 * every read and JSON-parse flagged, non-empty values. api.require returns a Proxy whose every
	 * member forwards to uzBridge.require. apiready runs only after window.api is set.
	 */
	private static final String SCRIPT = "(function(){"
			+ "if(window.api&&window.api.callback)return;"
			+ "var b=window.uzBridge,cbs={},seq=0,api={};"
			+ "function args(p,cb){if(typeof p=='function'){cb=p;p={};}p=p||{};"
			+ "if(cb){seq++;cbs[seq]=cb;p.cbId=seq;}return JSON.stringify(p);}"
			+ "function ret(r){return r==null?undefined:JSON.parse(r);}"
			+ "api.callback=function(id,r,e,del){var f=cbs[id];if(!f)return;if(del!==false)delete cbs[id];f(r,e);};"
			+ "var m=" + METHODS + ";"
			+ "Object.keys(m).forEach(function(k){api[k]=function(p,cb){return ret(b.call(m[k],args(p,cb)));};});"
			+ "var e=" + PROPERTIES + ";"
			+ "Object.keys(e).forEach(function(k){Object.defineProperty(api,k,{enumerable:true,get:function(){"
			+ "var v=b.env(e[k][0]);return e[k][1]&&v?JSON.parse(v):v;}});});"
			+ "api.require=function(name){return new Proxy({},{get:function(t,method){return function(p,cb){"
			+ "return ret(b.require(name,method,args(p,cb)));};}});};"
			+ "window.api=api;"
			+ "if(typeof window.apiready=='function')window.apiready();"
			+ "})();";

	/**
	 * Returns the same string on every call, with no per-page parts.
	 */
	public static String getBridgeScript() {
		return SCRIPT;
	}
}
