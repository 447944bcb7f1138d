/*
 * Holds one DAO per entity for a single session over a shared database. The constructor copies
 * each DAO's config from the map DaoMaster built and gives each copy the requested identity scope.
 * It then builds the DAO on that config and registers it under its entity class. clear empties
 * those scopes.
 */
package com.prirorix.imoviemaker.greendao.gen;

import com.prirorix.imoviemaker.greendao.entity.ABTestUploadFixBean;
import com.prirorix.imoviemaker.greendao.entity.NewThemeItemBean;
import com.prirorix.imoviemaker.greendao.entity.NotificationBean;
import com.prirorix.imoviemaker.greendao.entity.Version;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final ABTestUploadFixBeanDao aBTestUploadFixBeanDao;
    private final NewThemeItemBeanDao newThemeItemBeanDao;
    private final NotificationBeanDao notificationBeanDao;
    private final VersionDao versionDao;

    private final DaoConfig aBTestUploadFixBeanDaoConfig;
    private final DaoConfig newThemeItemBeanDaoConfig;
    private final DaoConfig notificationBeanDaoConfig;
    private final DaoConfig versionDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope belongs to it alone. The map must
        // already hold all four DAO classes, as DaoMaster's constructor ensures; otherwise get
        // returns null.
        aBTestUploadFixBeanDaoConfig = daoConfigMap.get(ABTestUploadFixBeanDao.class).clone();
        aBTestUploadFixBeanDaoConfig.initIdentityScope(type);

        newThemeItemBeanDaoConfig = daoConfigMap.get(NewThemeItemBeanDao.class).clone();
        newThemeItemBeanDaoConfig.initIdentityScope(type);

        notificationBeanDaoConfig = daoConfigMap.get(NotificationBeanDao.class).clone();
        notificationBeanDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config carries an identity scope, because the DAO takes
        // its scope from the config.
        aBTestUploadFixBeanDao = new ABTestUploadFixBeanDao(aBTestUploadFixBeanDaoConfig, this);
        newThemeItemBeanDao = new NewThemeItemBeanDao(newThemeItemBeanDaoConfig, this);
        notificationBeanDao = new NotificationBeanDao(notificationBeanDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);

        // Registering each DAO by entity class lets the session's generic methods, such as
        // insert(entity), find the right DAO.
        registerDao(ABTestUploadFixBean.class, aBTestUploadFixBeanDao);
        registerDao(NewThemeItemBean.class, newThemeItemBeanDao);
        registerDao(NotificationBean.class, notificationBeanDao);
        registerDao(Version.class, versionDao);
    }
    
    public void clear() {
        // After this call, loading a row builds a new object instead of returning one cached
        // earlier in this session.
        aBTestUploadFixBeanDaoConfig.clearIdentityScope();
        newThemeItemBeanDaoConfig.clearIdentityScope();
        notificationBeanDaoConfig.clearIdentityScope();
        versionDaoConfig.clearIdentityScope();
    }

    public ABTestUploadFixBeanDao getABTestUploadFixBeanDao() {
        return aBTestUploadFixBeanDao;
    }

    public NewThemeItemBeanDao getNewThemeItemBeanDao() {
        return newThemeItemBeanDao;
    }

    public NotificationBeanDao getNotificationBeanDao() {
        return notificationBeanDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

}
