/*
 * Decides whether two entries share a source. Names must be equal. An empty name or an EMPTY_FILE
 * directory never matches. Equal base files match at once; otherwise the directories must be equal
 * and both keys non-null and equal.
 */
package app.files;

import java.io.File;

public abstract class StorageEntry {

    public static final File EMPTY_FILE = new File("");

    public boolean isSameSource(StorageEntry storageEntry) {

        if (!getName().equals(storageEntry.getName())) {
            return false;
        }

        // Only this entry's directory is tested against EMPTY_FILE; the names are already equal,
        // so the empty-name check covers both entries.
        if (getName().equals("") || getDirectory().equals(EMPTY_FILE)) {
            return false;
        }

        if (getBaseFile().equals(storageEntry.getBaseFile())) {
            return true;
        }

        if (!getDirectory().equals(storageEntry.getDirectory())) {
            return false;
        }

        String htmlKey = storageEntry.getKey();
        String key = getKey();
        return htmlKey != null && key != null && htmlKey.equals(key);
    }

    protected abstract File getBaseFile();

    public abstract File getDirectory();

    public abstract String getName();

    public abstract int getVersion();

    public abstract String getKey();
}
