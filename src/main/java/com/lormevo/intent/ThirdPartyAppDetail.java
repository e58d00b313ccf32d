package com.lormevo.intent;

/**
 * The app that started this one for a result, as found by LaunchTypeDetector.getCallingAppDetails.
 * namespace is the calling package, or "unknown" when Android does not report one.
 */
public class ThirdPartyAppDetail {
    private String namespace;
    private String versionName;
    private String versionCode;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "ThirdPartyAppDetail{" +
                "namespace='" + namespace + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                '}';
    }
}
