package com.mitario.pbook.constant;

/** Server ids of the home page, the version record and the museum's and picture books' tabs. */
public class TabConstants {
    public static final String museumTabValueSelect = "9601";
    public static final String museumTabValueClassic = "9602";
    public static final String museumTabValueAdventure = "9603";
    public static final String museumTabValueScience = "9604";
    public static final String museumTabValueIllustrated = "9605";
    public static final String museumTabValueGeographic = "9606";

    /** The picture books' home page, whose tiles are the tabs below. */
    public static final String bookHomePageId = "9700";
    public static final String bookTabValueSelect = "9701";
    public static final String bookTabValueScience = "9703";
    public static final String bookTabValueSave = "9704";
    public static final String bookTabValueCognitive = "9702";
    public static final String bookTabValueArt = "9705";
    public static final String bookTabValueKnowledge = "9706";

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
