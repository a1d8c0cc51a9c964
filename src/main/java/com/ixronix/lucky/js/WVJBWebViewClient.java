/*
 * Connects page script to Java handlers by name. The constructor enables JavaScript, exposes this
 * object to the page as WVJBInterface and installs itself as the client, so every finished page
 * load injects BRIDGE_JS again. A script call comes in through send, which looks up the handler
 * map; the handler's reply goes out through respond, which posts a javascript: URL to the WebView
 * so that _respond can find the stored script callback by its id.
 */
package com.ixronix.lucky.js;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.util.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A small JS bridge on a WebViewClient. Each loaded page gets window.WebViewJavascriptBridge with
 * callHandler(name, data, responseCallback): the call reaches the handler registered under that
 * name (data as JSON text, the string itself, or null), on the WebView's JavaBridge thread, and what the
 * handler passes to its WVJBResponseCallback goes back as JSON to responseCallback. The page hears
 * "WebViewJavascriptBridgeReady" on the document once the bridge is there.
 */
public class WVJBWebViewClient extends WebViewClient {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * Name under which this object is visible to page script; BRIDGE_JS calls send under this same
     * name, so the two must match.
     */
    private static final String INTERFACE = "WVJBInterface";
    /**
     * The opening guard makes a repeated injection on the same page do nothing. Callback ids are
     * 'cb_' plus a counter (cb_1, cb_2, ...), and only calls that pass a callback get one, so a
     * call without a callback sends a null id and never hears back. Non-string data is stringified
     * first, because the Java side takes only strings.
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},uid=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id=null;if(callback){id='cb_'+(++uid);callbacks[id]=callback;}"
            + INTERFACE + ".send(name,data==null?null:typeof data=='string'?data:JSON.stringify(data),id);},"
            + "_respond:function(id,data){var cb=callbacks[id];delete callbacks[id];if(cb)cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    protected final WebView webView;
    /**
     * One handler per name; registering a name again replaces the earlier handler.
     */
    private final Map<String, WVJBHandler> handlers = new HashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // Must be in place before pages load, since an added interface object is only visible to
        // pages loaded after the call.
        webView.addJavascriptInterface(this, INTERFACE);
        // The client is this object, so onPageFinished below runs for every load in this WebView.
        webView.setWebViewClient(this);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every load, reloads included, because a new page starts without the bridge
        // object; on an unchanged page the guard in BRIDGE_JS makes the repeat harmless.
        view.loadUrl(BRIDGE_JS);
    }

    /**
     * Called by the page's script; a call to a name with no handler is dropped.
     */
    @JavascriptInterface
    public void send(String handlerName, String data, final String callbackId) {
        // data reaches the handler exactly as the script sent it, a string or null, and is not
        // parsed here.
        WVJBHandler handler = handlers.get(handlerName);
        if (handler != null) {
            // The callback captures callbackId, so a handler may reply later or from another
            // thread. A second reply to the same call reaches _respond after the entry was
            // deleted, so nothing runs in the page.
            handler.request(data, new WVJBResponseCallback() {
                @Override
                public void callback(Object response) {
                    respond(callbackId, response);
                }
            });
        }
    }

    private void respond(String callbackId, Object response) {
        // A null id means the script passed no callback, so there is nobody to answer.
        if (callbackId == null) {
            return;
        }
        // quote turns the id into a JS string literal, e.g. cb_3 becomes "cb_3"; the text from
        // JsonUtil.toJson is spliced in directly as the second argument.
        final String js = "javascript:WebViewJavascriptBridge._respond(" + JSONObject.quote(callbackId) + ","
                + JsonUtil.toJson(response) + ");";
        // loadUrl has to run on the WebView's thread, while send is called on the JavaBridge
        // thread, so the call is posted rather than made directly.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
