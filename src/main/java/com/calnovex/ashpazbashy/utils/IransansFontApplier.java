package com.calnovex.ashpazbashy.utils;

/**
 * The same walk as YekanFontApplier, with the IRANSans light font.
 */
public class IransansFontApplier extends YekanFontApplier {

    @Override
    protected String getFontName() {
        return "IRANSansMobile_Light.ttf";
    }
}
