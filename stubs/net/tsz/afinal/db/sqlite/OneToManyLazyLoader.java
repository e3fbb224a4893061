// Stand-in for the afinal OneToManyLazyLoader (library not served): loads an owner's child rows on first getList().
package net.tsz.afinal.db.sqlite;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

public class OneToManyLazyLoader<O, M> {
    private final O ownerEntity;
    private final Class<O> ownerClazz;
    private final Class<M> listItemClazz;
    private final FinalDb db;
    private List<M> entities;

    public OneToManyLazyLoader(O ownerEntity, Class<O> ownerClazz, Class<M> listItemClazz, FinalDb db) {
        this.ownerEntity = ownerEntity;
        this.ownerClazz = ownerClazz;
        this.listItemClazz = listItemClazz;
        this.db = db;
    }

    public List<M> getList() {
        if (entities == null) {
            entities = db.findChildren(ownerEntity, ownerClazz, listItemClazz);
        }
        return entities;
    }
}
