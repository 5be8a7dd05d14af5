/*
 * Closeable handle exposing a named database, its SupportDatabase and a write-ahead logging
 * switch.
 */
package database;

import java.io.Closeable;

public interface SqlDatabaseHelper extends Closeable {
    String getDatabaseName();

    SupportDatabase getSupportDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
