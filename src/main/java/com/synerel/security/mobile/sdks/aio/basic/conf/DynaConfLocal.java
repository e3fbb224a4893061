/*
 * Keeps configuration entries in one file in the app's files directory, encrypted with
 * VSMLightEncrypto and Base64 encoded. store serializes through ConfInfoSerializeUtil and
 * overwrites the file. load reverses those steps and returns an empty or partial list instead of
 * throwing when the file is missing or damaged.
 */
package com.synerel.security.mobile.sdks.aio.basic.conf;

import android.content.Context;
import android.util.Base64;

import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DynaConfLocal {
    private final File file;

    public DynaConfLocal(Context context) {
        super();
        // A fixed name, so every instance reads and writes the same file.
        this.file = new File(context.getFilesDir(), "security_aio_in1dx1");
    }

    public List<ConfInfo> load() {
        LinkedList<ConfInfo> linkedList;
        linkedList = new LinkedList<>();
        // With no file yet, such as before the first successful store, the result is an empty
        // list.
        if (!this.file.exists()) {
            return linkedList;
        }

        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(this.file));
            try {
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators. Flag 0 makes the encoder break long output
                // into lines, and joining turns it back into one string.
                while (true) {
                    String tmpKey = bufferedReader.readLine();
                    if (tmpKey == null) {
                        break;
                    }
                    sb.append(tmpKey);

                }

                // stored content is Base64 of the encrypted JSON
                String content = new String(VSMLightEncrypto.getInstance().decrypt(Base64.decode(sb.toString(), 0)));

                JSONObject jObj = new JSONObject(content);
                JSONObject tmpObj ;
                // Entries are read by index from 0 to confSize - 1, matching the keys serialize
                // writes.
                int mSize = jObj.getInt("confSize");
                for (int i = 0; i < mSize; i++){
                    tmpObj = jObj.getJSONObject(String.valueOf(i));
                    // push adds at the head, so stored keys 0, 1, 2 come back in the order 2, 1,
                    // 0.
                    linkedList.push(new ConfInfo(tmpObj.getString("confID"), tmpObj.getString("confDES")));
                }
            }finally {
                bufferedReader.close();
            }

            return linkedList;
        } catch (Throwable th) {
            // Any failure, such as failed decryption or a missing key, returns the entries pushed
            // so far.
            return linkedList;
        }
    }

    public void store(List<ConfInfo> list) {
        JSONObject jsonObject = ConfInfoSerializeUtil.serialize(list);
        // The object is empty only when serialization failed outright; an empty list still
        // produces confSize and is written.
        if (jsonObject.length() == 0) {
            return;
        }

        // Errors are swallowed, so callers cannot tell whether the write happened.
        try {
            if (!this.file.exists()) {
                this.file.createNewFile();
            }
            // If the file is not writable, the call does nothing.
            if (this.file.canWrite()) {
                // FileWriter without append replaces the previous contents.
                FileWriter fileWriter = new FileWriter(this.file);
                // getBytes here and new String in load both use the default charset.
                fileWriter.write(Base64.encodeToString(VSMLightEncrypto.getInstance().encrypt(
                        jsonObject.toString().getBytes()), 0));
                fileWriter.flush();
                fileWriter.close();
            }
        } catch (Throwable th) {
        }
    }
}
