package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.library.util.app.PackageUtils;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Base64Util;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MTJavaScriptFactory {
    /**
     * The minified script wraps window and document. nativeCall turns a command name and params
     * into a URL carrying a counter-based handler. It can register a one-shot listener on
     * "MTJsWebviewConnect" plus that handler, then loads the URL in a hidden iframe that is
     * removed after 300 ms. postMessage fires that same event with the reply attached as data. The
     * object is assigned under three global names and a JsBridgeReady event is fired for two
     * prefixes. saveShareImage and saveToClient reach native through prompt calls prefixed
     * "MTJs:".
     */
    private static final String INIT_JS = "!function(a,b){function c(a,b){b=b?f(JSON.stringify(b)):\"\",a=y(a)?w(a,null,\"://\"):\"mtcommand://\"+a;var c=a+(b?\"?\"+b:\"\"),e=d(c,b);return a+=\"?handler=\"+e,{scheme:a,cmd:c,params:b,handler:e}}function d(a,b){var c=F[a];return c||(c=C++),F[a]=c,F[\"__\"+c]=b,c}function e(a){return\"MTJsWebviewConnect\"+a}function f(a){try{a=decodeURIComponent(a)}catch(b){}return a}function g(a){return a&&x(a)&&(a=encodeURIComponent(f(a))),a}function h(b,c){i(b);var d=e(b);c&&(E[d]=c,a.addEventListener(d,c,!1))}function i(b){var c=e(b),d=E[c];d&&(delete E[c],a.removeEventListener(c,d,!1))}function j(a,b,d){var e=c(a,b);return z(d)&&h(e.handler,function(a){var b=a.data,c=b.handler;i(c),d.call(MTJs,b)}),m(e.scheme),e}function k(a){var b=e(a.handler);return l(b,a),this}function l(c,d){var e=D[c];return e||(z(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):z(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),D[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}function m(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}function n(a){if(!a)return\"\";a=\"__\"+a;var b;return b=F[a]?F[a]:\"\"}function o(a){if(!y(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),G=a,this}function p(a){if(H)return H;var c=200,d=200,e=10;return y(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),H={title:G.title||q(\"title\")||b.title,image:G.image||q(\"image\")||r(c,d),description:G.description||q(\"description\")||s(e),link:G.link||q(\"link\")||location.href}}function q(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}function r(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}function s(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(A(k)>=a)return k}}return\"\"}function t(a){var b={},c=\"sharePageInfo\",d=p(a);for(var e in d)d.hasOwnProperty(e)&&(G[e]?b[e]=encodeURIComponent(f(G[e])):b[e]=encodeURIComponent(d[e]));return z(G.success)?j(c,b,function(a){G.success(a)}):j(c,b),this}function u(b){return a.postImageData=function(){return I?b:void androidPostImageData.saveShareImage(b)},this}function v(b){return I?(a.postImageData=function(){return b},j(\"postImageData\")):(androidresult.saveToClient(b),this)}function w(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",y(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+g(\"\"+(y(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+g(\"\"+(y(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function x(a){return\"string\"==typeof a}function y(a){return\"[object Object]\"==Object.prototype.toString.call(a)}function z(a){return\"function\"==typeof a}function A(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}var B=573,C=1,D={},E={},F={},G={},H=null,I=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),J=a.androidPostImageData;J=y(J)?J:{},J.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=J;var K=a.androidresult;K=y(K)?K:{},K.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=K;var L={v:B,nativeCall:j,postMessage:k,dispatchEvent:l,send:m,getParams:n,onSharePageInfo:o,getSharePageInfo:p,callSharePageInfo:t,saveShareImage:u,saveToClient:v,stringify:w,isString:x,isObject:y,isFn:z,getByte:A};a.MTJs=L,a.WebviewJsBridge=L,a.MPJs=L,[\"Webview\",\"Meipai\"].forEach(function(a,b){L.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);";

    /**
     * 创建清除H5内容的js
     *
     * @return clear h5js
     */
    public static String createClearH5JsString() {
        // Empties the page body in place without navigating, so the document and its global
        // objects such as MTJs remain.
        return "javascript:document.body.innerHTML=\"\";";
    }

    /**
     * 创建初始化MTJs的js
     *
     * @return init js
     */
    public static String createInitJS() {
        // The javascript: prefix makes the string runnable as a URL in the current page.
        return "javascript:" + INIT_JS;
    }

    /**
     * 分发初始化的信息
     *
     * @param commonWebView context view
     * @return init dispatch js
     */
    public static String createInitDispatchJS(CommonWebView commonWebView) {
        // Uses this view's own extra data, extra params and language, so each web view can get a
        // different init payload.
        return createInitDispatchJS(commonWebView.getExtraData(), commonWebView.getExtraJsInitParams(), commonWebView.getWebLanguage());
    }

    public static String createInitDispatchJS(String dataJson, Map<String, String> extraParams) {
        // Falls back to the app-wide HTTP language parameter when no view supplies one.
        return createInitDispatchJS(dataJson, extraParams, Utils.getHttpLangParam());
    }

    public static String createInitDispatchJS(String dataJson, Map<String, String> extraParams, String language) {
        StringBuilder initDispatchJsBuilder = new StringBuilder();
        // Builds a JS object literal rather than strict JSON: keys are bare identifiers and string
        // values are wrapped in single quotes here.
        initDispatchJsBuilder.append("javascript:MTJs.dispatchEvent('_init_', {");
        initDispatchJsBuilder.append("width:").append(MTCommandWebH5Utils.getDevicePhysicsWidth());
        initDispatchJsBuilder.append(", appVersion: '").append(PackageUtils.getVersionName()).append("'");
        initDispatchJsBuilder.append(", language: '").append(language).append("'");
        initDispatchJsBuilder.append(", istest:").append(CommonWebView.getIsForTest() ? 1 : 0);
        // platform is always written as the constant 2.
        initDispatchJsBuilder.append(", platform:2");
        initDispatchJsBuilder.append(", device:'").append(ScreenUtil.getDeviceName()).append("'");
        int totalMemory = MTCommandWebH5Utils.getTotalMemory();
        initDispatchJsBuilder.append(", ram:").append(totalMemory);
        // Memory is read once and reused, so lowMachine is judged on the same figure that is
        // reported as ram.
        initDispatchJsBuilder.append(", lowMachine:").append(MTCommandWebH5Utils.isLowerMachine(totalMemory) ? "true" : "false");
        initDispatchJsBuilder.append(", softid:").append(CommonWebView.getSoftId());
        initDispatchJsBuilder.append(", h5debug:").append(CommonWebView.getIsForDeveloper() ? "true" : "false");
        if (!TextUtils.isEmpty(dataJson)) {
            // dataJson is inserted verbatim as a JS expression; a null or empty string adds no
            // data key at all.
            initDispatchJsBuilder.append(", data: ").append(dataJson);
        }

        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Values are also inserted as raw JS expressions. An empty or null value becomes
                // '' so the literal still parses; for example key token with null gives ",
                // token:''". Text values must already arrive quoted.
                if (TextUtils.isEmpty(value)) {
                    value = "''";
                }
                initDispatchJsBuilder.append(", ").append(key).append(":").append(value);
            }
        }


        // Global config params are appended after the per-call ones. If a key repeats, the later
        // entry wins in the JS object, so the global value takes effect.
        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        if (webH5Config != null) {
            HashMap<String, String> jsInitExtraParams = webH5Config.getJsInitExtraParams();
            if (jsInitExtraParams != null && jsInitExtraParams.size() > 0) {
                for (Map.Entry<String, String> entry : jsInitExtraParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        value = "''";
                    }
                    initDispatchJsBuilder.append(", ").append(key).append(":").append(value);
                }
            }
        }
        // Closes both the object literal and the dispatchEvent call opened at the start.
        initDispatchJsBuilder.append("});");
        return initDispatchJsBuilder.toString();
    }

    /**
     * 返回带code的postMessage的js
     *
     * @param handler  handler
     * @param code code
     * @return postMessage js
     */
    public static String createJsPostString(String handler, int code) {
        StringBuilder jsPostBuilder = new StringBuilder();
        // handler is written unquoted, matching the numeric ids the init script generates; the
        // page listener then receives data of the form {code: n}.
        jsPostBuilder.append("javascript:MTJs.postMessage({handler: ").append(handler).append(", data: { code:").append(code).append("}});");
        return jsPostBuilder.toString();
    }

    /**
     * 返回postMessage的js,data可为空
     *
     * @param handler  handler
     * @param dataJson 需要返回的信息内容
     * @return postMessage js
     */
    public static String createJsPostString(String handler, String dataJson) {
        StringBuilder jsPostBuilder = new StringBuilder();
        // An empty or null dataJson becomes an empty string literal, so the data property is still
        // present for the page callback.
        jsPostBuilder.append("javascript:MTJs.postMessage({handler: ").append(handler)//handler
                .append(", data: ").append(TextUtils.isEmpty(dataJson) ? " '' " : dataJson)
                .append("});");
        return jsPostBuilder.toString();
    }

    /**
     * 页面回到前台时分发的js
     *
     * @return resume js
     */
    public static String createResumeJs() {
        // Unlike the other builders this has no javascript: prefix, so it suits an API that
        // evaluates raw script rather than a javascript: URL.
        return "MTJs.dispatchEvent('_onResume_');";
    }

    /**
     * 获取H5图片信息
     *
     * @param handler handler
     * @param path    path
     * @return dispatch js and postMessage js
     */
    public static String[] createImageInfoJsString(String handler, String path, int width, int height) {
        // whs holds the image width at index 0 and the height at index 1.
        int[] whs = BitmapUtils.getImageSize(path);
        float scale = 1;

        // Only a width scales by width, only a height scales by height, and both use the longer
        // side. For example, 4000x3000 with width 800 and height 600 is landscape, so scale is
        // 800/4000 = 0.2, giving 800x600. If neither is positive, scale stays 1 and the file is
        // untouched.
        if (width > 0 && height == 0) {
            scale = (float) width / (float) (whs[0]);
        } else if (height > 0 && width == 0) {
            scale = (float) height / (float) (whs[1]);
        } else if (height > 0 && width > 0) {
            if (whs[0] >= whs[1]) {
                scale = (float) width / (float) (whs[0]);
            } else {
                scale = (float) height / (float) (whs[1]);
            }
        }

        // Exact float comparison: only a computed scale of exactly 1 skips reloading and rewriting
        // the image.
        if (scale != 1) {
            Bitmap bitmap = BitmapUtils.scaleBitmap(BitmapUtils.loadBitmap(path), scale, true);

            if (bitmap != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + whs[0] + "x" + whs[1]);

                whs[0] = bitmap.getWidth();
                whs[1] = bitmap.getHeight();
                String size = whs[0] + "x" + whs[1];

                // The scaled copy is saved beside the original with its size appended, for example
                // a.jpg_800x600, so the source is not overwritten. If the bitmap fails to load,
                // path and size stay as the original.
                path = path + "_" + size;
                BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);

                // Recycling after saving frees the pixel memory; the bitmap must not be touched
                // after this.
                bitmap.recycle();

                Utils.d("MTJavaScriptFactory", "scale image to " + size);
            }
        }

        String info = "[{width:" + whs[0] + ",height:" + whs[1] + ",img:'" + path + "'}]";

        String[] jsValue = new String[2];
        // The same info goes out two ways: a broadcast _getCameraData_ event for any page
        // listener, and a postMessage to the handler that asked. The caller gets both strings and
        // runs each.
        jsValue[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + info + ");";
        jsValue[1] = createJsPostString(handler, info);
        return jsValue;
    }

    /**
     * 处理压缩图片base64需要的js
     *
     * @param handler handler
     * @param path    path
     * @return postMessage js
     */
    public static String createImageBase64JsString(String handler, String path) throws IOException {
        int[] whs = BitmapUtils.getImageSize(path);
        // 1920000 equals 1600 times 1200, the same box used for downscaling below; images at or
        // under this pixel count are encoded unchanged.
        int maxSize = 1920000;

        // For example, 4000x3000 is 12,000,000 pixels, which exceeds the limit, so it is loaded
        // scaled toward 1600x1200 by loadScaledBitmap.
        if (whs[0] * whs[1] > maxSize) {
            String size;
            int maxWidth = 1600;
            int maxHeight = 1200;

            Bitmap bitmap = BitmapUtils.loadScaledBitmap(path, maxWidth, maxHeight);
            if (bitmap != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + whs[0] + "x" + whs[1]);

                whs[0] = bitmap.getWidth();
                whs[1] = bitmap.getHeight();
                size = whs[0] + "x" + whs[1];

                path = path + "_" + size;
                BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);

                bitmap.recycle();

                Utils.d("MTJavaScriptFactory", "scale image to " + size);
            }
        }

        // The whole file at path, scaled or original, is Base64-encoded into {"img": ...}; an
        // IOException from reading it propagates to the caller.
        return createJsPostString(handler, "{\"img\":\"" + Base64Util.encodeFile(path) + "\"}");
    }
}
