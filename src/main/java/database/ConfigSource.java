/*
 * Contract for applying settings, identified by a key, to an SqlProgram.
 */
package database;

import framework.SqlProgram;

public interface ConfigSource {
    void applyConfig(SqlProgram program);

    String getConfigKey();
}
