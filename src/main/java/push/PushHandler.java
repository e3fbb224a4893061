package push;

import android.content.Context;

/**
 * 消息处理器接口
 */
public interface PushHandler {

    /**
     * 判断是否处理该类型消息
     */
    boolean accepts(String type);

    /**
     * 处理消息
     */
    void dispatch(Context context, String message);
}
