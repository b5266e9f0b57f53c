package com.alipay.android.app.a;

/**
 * Stand-in for the Alipay SDK's result parser, as the SDK calls it: new b(text), a() to parse,
 * then g (resultStatus) and h (memo) of text "resultStatus={..};memo={..};result={..}".
 */
public final class b {

    private final String text;
    public int g;
    public String h;

    public b(String text) {
        this.text = text;
    }

    public void a() {
        g = Integer.parseInt(value("resultStatus"));
        h = value("memo");
    }

    private String value(String key) {
        String start = key + "={";
        int i = text.indexOf(start);
        if (i < 0) {
            return "";
        }
        i += start.length();
        return text.substring(i, text.indexOf('}', i));
    }
}
