/*
 * Maps each header key constant to its wire name, and every name starts with PG-. Each constant
 * passes its name through the constructor into a final field that getHeaderName returns. The
 * constants are also kept as an EnumEntries list.
 */
package net.fenroto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HeaderKey {

    AppID("PG-AppID"),
    Platform("PG-Platform"),
    Time("PG-Time"),
    UserID("PG-UserID"),
    UserToken("PG-UserToken"),
    Sign("PG-Sign"),
    AppVersion("PG-AppVersion"),
    OSVersion("PG-OSVersion"),
    Model("PG-Model"),
    EID("PG-EID"),
    FA("PG-FA"),
    FV("PG-FV"),
    AID("PG-AID"),
    OAID("PG-OAID"),
    AAID("PG-AAID"),
    LL("PG-LL"),
    Channel("PG-Channel"),

    InitStamp("PG-InitStamp"),
    UpgradeStamp("PG-UpgradeStamp"),

    Density("PG-Density"),
    ScreenSize("PG-ScreenSize"),
    Language("PG-Language"),
    UtcOffset("PG-UtcOffset"),
    Network("PG-Network"),

    ENCH("PG-ENCH"),
    ENCB("PG-ENCB"),
    Locale("PG-Locale"),
    DataEnv("PG-DataEnv"),
    /**
     * The wire name is spelled Etag with a lowercase t, unlike the constant name ETag.
     */
    ETag("PG-Etag"),
    Region("PG-Region"),

    Debug("PG-Debug");

    private static final EnumEntries<HeaderKey> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Set once per constant at class load and never changed afterwards.
     */
    private final String headerName;

    HeaderKey(String headerName) {
        this.headerName = headerName;
    }

    public final String getHeaderName() {
        return headerName;
    }
}
