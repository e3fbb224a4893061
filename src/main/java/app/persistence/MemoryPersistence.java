package app.persistence;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;

/**
 * An implementation of the {@link MqttClientPersistence} interface that
 * uses memory to hold persistent data. The data is not persistent
 * and will not survive a program or device restart.
 */
public class MemoryPersistence implements MqttClientPersistence {

    /**
     * Null until open, so every method except close throws MqttPersistenceException before then.
     * Hashtable synchronizes each single call.
     */
    private Hashtable table;

    /**
     * Create an in memory store.
     */
    public MemoryPersistence() {
    }

    /**
     * Check that the in memory store has been opened.
     *
     * @throws MqttPersistenceException
     * if the in memory store has not been opened
     */
    private void ensureOpen() throws MqttPersistenceException {
        if (table == null) {
            throw new MqttPersistenceException();
        }
    }

    /**
     * Open the in memory store. The arguments are not used.
     */
    @Override
    public void open(String clientId, String serverURI) {
        // Reopening replaces the table and drops any earlier entries; both arguments are ignored.
        table = new Hashtable();
    }

    /**
     * Clear the in memory store if it has been opened.
     */
    @Override
    public void close() {
        // Clears but keeps the table, so the store stays usable after close without reopening.
        if (table != null) {
            table.clear();
        }
    }

    /**
     * If the in memory store is open, it can be cleared.
     *
     * @throws MqttPersistenceException
     * if the in memory store isn't open
     */
    @Override
    public void clear() throws MqttPersistenceException {
        ensureOpen();
        table.clear();
    }

    /**
     * If it's open, remove a key from the in memory store.
     *
     * @param key
     * The key to remove
     * @throws MqttPersistenceException
     * if the in memory store isn't open
     */
    @Override
    public void remove(String key) throws MqttPersistenceException {
        ensureOpen();
        table.remove(key);
    }

    /**
     * If it's open, get the message for a given identifier from the in memory
     * store.
     *
     * @param key
     * The key to get
     * @return The message matching the key
     * @throws MqttPersistenceException
     * if the in memory store isn't open
     */
    @Override
    public MqttPersistable get(String key)
            throws MqttPersistenceException {
        ensureOpen();
        // Returns null for an absent key; a null key throws NullPointerException from Hashtable.
        return (MqttPersistable) table.get(key);
    }

    /**
     * @param key
     * Determine if a key is in the in memory store.
     * @return boolean True if the key exists in the store, false if the key
     * is not in the store
     * @throws MqttPersistenceException
     * if the in memory store isn't open
     */
    @Override
    public boolean containsKey(String key)
            throws MqttPersistenceException {
        ensureOpen();
        return table.containsKey(key);
    }

    /**
     * If it's open, return an enumeration of all the keys in the in memory
     * store,
     *
     * @return Enumeration An enumeration of the keys in the store
     * @throws MqttPersistenceException if the in memory store isn't open
     */
    @Override
    public Enumeration keys() throws MqttPersistenceException {
        ensureOpen();
        return table.keys();
    }

    /**
     * @param key
     * The key to put in the in memory store
     * @param persistable
     * The message to put into the in memory store
     * @throws MqttPersistenceException
     * if the in memory store isn't open
     */
    @Override
    public void put(String key, MqttPersistable persistable)
            throws MqttPersistenceException {
        ensureOpen();
        // Hashtable rejects null keys and values with NullPointerException; an existing key is
        // overwritten.
        table.put(key, persistable);
    }

}
