// Stand-in for the Tencent X5 web core (com.tencent.smtt, tbs SDK not on Maven Central), over android.webkit.
// The answer to a JavaScript prompt, handed on to the system's result.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult {
    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
