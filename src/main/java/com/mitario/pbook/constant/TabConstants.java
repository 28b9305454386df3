package com.mitario.pbook.constant;

/** Server ids of the home page, the version record and the museum's and picture books' tabs. */
public class TabConstants {
    public static final String museumTabValueSelect = "1607286263751118849";
    public static final String museumTabValueClassic = "1607286382072434690";
    public static final String museumTabValueAdventure = "1607286486418329601";
    public static final String museumTabValueScience = "1607286590562893826";
    public static final String museumTabValueIllustrated = "1607286694195757057";
    public static final String museumTabValueGeographic = "1607286800391340034";

    /** The picture books' home page, whose tiles are the tabs below. */
    public static final String bookHomePageId = "1607290114663092226";
    public static final String bookTabValueSelect = "1607290237912715265";
    public static final String bookTabValueScience = "1607290339494563842";
    public static final String bookTabValueSave = "1607290441378402305";
    public static final String bookTabValueCognitive = "1607290543824277506";
    public static final String bookTabValueArt = "1607290645531955201";
    public static final String bookTabValueKnowledge = "1607290747478708226";

    private static final String HOME_PAGE_ID = "1566012489240416257";
    private static final String APP_VERSION_ID = "1588000000000000001";

    /** The home page of the old home screen, the same in every mode. */
    public static String getPageId(String mode) {
        return HOME_PAGE_ID;
    }

    /** The record the server keeps this app's newest version under. */
    public static String getAppVersionId() {
        return APP_VERSION_ID;
    }
}
