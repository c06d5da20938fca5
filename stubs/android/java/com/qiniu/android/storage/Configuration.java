// Stand-in for the Qiniu upload SDK's Configuration: the settings an UploadManager is made with. The
// stand-in uploads each file in one request, so the resume recorder it is given goes unused.
package com.qiniu.android.storage;

public class Configuration {

    public static class Builder {

        public Builder recorder(Recorder recorder, KeyGenerator keyGenerator) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
