package com.cytaria.powersave.onekey.bean;

/** The version config request: a Java bean, set through its setters and as Kotlin properties. */
public class YJUpdateRequest {
    private String appSource;
    private String channelName;
    private String configKey;

    public String getAppSource() { return appSource; }

    public void setAppSource(String appSource) { this.appSource = appSource; }

    public String getChannelName() { return channelName; }

    public void setChannelName(String channelName) { this.channelName = channelName; }

    public String getConfigKey() { return configKey; }

    public void setConfigKey(String configKey) { this.configKey = configKey; }
}
