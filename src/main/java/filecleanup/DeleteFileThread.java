package filecleanup;

import com.xingin.xhssharesdk.XhsShareSdkTools;

import java.io.File;

//小红书 删除文件线程
public final class DeleteFileThread extends Thread {

    //小红书 文件
    public final File file;

    //小红书 构造函数
    public DeleteFileThread(File file) {
        // The file is held until run() executes.
        this.file = file;
    }

    //小红书 运行
    @Override
    public final void run() {
        // Deletion runs on this thread, keeping file I/O off the caller's thread.
        super.run();
        XhsShareSdkTools.deleteFile(this.file, false);
    }
}
