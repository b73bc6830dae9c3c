/*
 * Gives ORMLite data access for StoryBaseVoEntity rows keyed by an Integer id; the constructor
 * hands its connection source and table config to BaseDaoImpl, which supplies every query and
 * update method.
 */
package com.aldevio.poisonnovelgirl.download.db;

import com.aldevio.poisonnovelgirl.model.StoryBaseVoEntity;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class ChatMessageDaoImpl extends BaseDaoImpl<StoryBaseVoEntity, Integer> {
    public ChatMessageDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<StoryBaseVoEntity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

}
