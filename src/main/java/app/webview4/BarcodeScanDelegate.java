package app.webview4;

import ai.meldavex.Grow;

import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;

import j9.m_2;

import java.util.List;

public final class BarcodeScanDelegate implements BarcodeDelegate {
    @Override
    public boolean shouldOverrideValueProcessing(String input, String format) {
        d9.d_2.u(input, "input");
        d9.d_2.u(format, "format");
        return false;
    }

    @Override
    public String getPrompt() {
        return null;
    }

    @Override
    public List shouldExpectFormats() {
        return m_2.o;
    }

    @Override
    public String onValue(String input, String format) {

        d9.d_2.u(input, "input");
        d9.d_2.u(format, "format");

       Grow.Attributes.Companion.setString("Btn", "scan_btn");

        return input;
    }
}
