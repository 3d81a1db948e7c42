/*
 * Contract for recording user-info events and reading them back, either as grouped lists or as one
 * group type and info type. Each read comes in two forms: one delivers to a
 * ResultUserInfoListener, the other is a Kotlin suspend function that takes a Continuation and
 * returns Object, which may be the suspension marker instead of the result.
 */
package com.torleren.roaming.infocollection;

import com.torleren.roaming.interfaces.ResultUserInfoListener;
import com.torleren.roaming.model.UserInfoCollectionGroupData;
import com.torleren.roaming.model.UserInfoCollectionTypeData;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface IUserInfoCollectionManager {
    public void record(@UserInfoType int infoType);
    public void record(@UserInfoType int infoType, int count);
    public void record(@UserInfoType int infoType, String value);
    public void record(@UserInfoType int infoType, int count, long time, String attach);

    public void getGroupDataList(ResultUserInfoListener<List<UserInfoCollectionGroupData>> callback);
    public Object getGroupDataList(Continuation<? super List<UserInfoCollectionGroupData>> cont);

    public void queryTypeData(ResultUserInfoListener<UserInfoCollectionTypeData> callback,
                              @GroupType int groupType, @UserInfoType int infoType);
    /**
     * Unlike the callback form, the types come first and the continuation last.
     */
    public Object queryTypeData(@GroupType int groupType, @UserInfoType int infoType,
                                Continuation<? super UserInfoCollectionTypeData> cont);

}
