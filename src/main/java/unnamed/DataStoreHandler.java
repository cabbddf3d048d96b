/*
 * Serves two roles, chosen by kind. Kind 0 recovers from a corrupted store: it logs the store's
 * file name and the process id, then returns a new PreferenceMap built with true. Any other kind
 * returns a one-element list holding a SharedPrefsMigration for the given Context and the store's
 * file name.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;

public final class DataStoreHandler implements Processor
{
    public final byte kind;
    public final DataStoreProvider store;

    public DataStoreHandler(DataStoreProvider store, byte kind)
    {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public final Object process( Object argument )
    {
        switch (kind)
        {
            case 0:
                // The cast throws ClassCastException if the corruption branch receives any other
                // argument type.
                StoreCorruptionException exception = (StoreCorruptionException) argument;
                Log.w(new ClassRef(DataStoreProvider.class).simpleName(), "CorruptionException in " + store.fileName + " DataStore running in process " + android.os.Process.myPid(), exception);
                return new PreferenceMap(true);
            // Every kind other than 0 takes this branch and expects a Context as the argument.
            default:
                Context context = (Context) argument;
                String fileName = store.fileName;
                LinkedHashSet migrations = MigrationKeys.ALL;
                MigrationCondition shouldMigrate = new MigrationCondition(migrations, null, (byte) 2);
                MigrationTask migrate = new MigrationTask(3, null);
                LinkedHashSet newlist = DefaultMigrationKeys.ALL;
                return MediaPickerHelper.singletonListOf(new SharedPrefsMigration(context, fileName, newlist, shouldMigrate, migrate));
        }
    }
}
