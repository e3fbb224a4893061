// Stand-in for the Huawei HMS push RemoteMessage (SDK not served): a message with the fields callers read, all empty.
package com.huawei.hms.push;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public String getCollapseKey() {
        return null;
    }

    public String getData() {
        return null;
    }

    public Map<String, String> getDataOfMap() {
        return new HashMap<>();
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public long getSentTime() {
        return 0L;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public String getToken() {
        return null;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        public Uri getImageUrl() {
            return null;
        }

        public String getTitle() {
            return null;
        }

        public String getTitleLocalizationKey() {
            return null;
        }

        public String[] getTitleLocalizationArgs() {
            return new String[0];
        }

        public String getBody() {
            return null;
        }

        public String getBodyLocalizationKey() {
            return null;
        }

        public String[] getBodyLocalizationArgs() {
            return new String[0];
        }

        public String getIcon() {
            return null;
        }

        public String getSound() {
            return null;
        }

        public String getTag() {
            return null;
        }

        public String getColor() {
            return null;
        }

        public String getClickAction() {
            return null;
        }

        public String getChannelId() {
            return null;
        }

        public Uri getLink() {
            return null;
        }

        public int getNotifyId() {
            return 0;
        }
    }
}
