package com.tencent.mm.sdk.constants;

/**
 * Stands in for the WeChat SDK's command types (only the pay command is used).
 */
public final class ConstantsAPI {
    /**
     * Only the pay command is defined here; the real class has a constant for each SDK command.
     */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
