package app.packet;

/**
 * @Description: 帧数据package常量定义
 */
public abstract class PacketConstants {

    // 帧头magic
    public static int magic = 1663676756;

}
