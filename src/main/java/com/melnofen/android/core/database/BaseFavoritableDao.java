package com.melnofen.android.core.database;

import java.util.List;

/**
 * Dao providing access to "favoritable" data.
 */
public abstract class BaseFavoritableDao<E> extends BaseDao
{
    
    /**
     * Releases lock on the db.
     */
    public abstract void releaseDb();

    /**
     * Returns this user's set of persisted favorites.
     */
    public abstract List<E> loadMyFavorites();
    
    /**
     * Returns this user's set of persisted history.
     */
    public abstract List<E> loadMyHistory();

}
