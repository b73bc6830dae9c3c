/*
 * Turns JSON text into model objects with one shared Gson instance. getPerson maps a JSON object
 * onto any given class. Every other method parses a JSON array into a list of one fixed element
 * type, built from an anonymous TypeToken subclass so the element type survives erasure. Gson
 * matches JSON keys to field names unless a field carries @SerializedName, so renaming a model
 * field changes what is read. Null input yields null, and malformed JSON throws
 * JsonSyntaxException to the caller.
 */
package com.aldevio.poisonnovelgirl.util;

import com.aldevio.poisonnovelgirl.model.AllSearchEntity;
import com.aldevio.poisonnovelgirl.model.ChapterEntity;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.CopyRightEntity;
import com.aldevio.poisonnovelgirl.model.EditorEntity;
import com.aldevio.poisonnovelgirl.model.EditorRecommendEntity;
import com.aldevio.poisonnovelgirl.model.FocusOrFansEntity;
import com.aldevio.poisonnovelgirl.model.MenuListEntity;
import com.aldevio.poisonnovelgirl.model.MsgAdviceEntity;
import com.aldevio.poisonnovelgirl.model.NovelTagEntity;
import com.aldevio.poisonnovelgirl.model.PlacardEntity;
import com.aldevio.poisonnovelgirl.model.RProductsEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RankingColumnsEntity;
import com.aldevio.poisonnovelgirl.model.RecordDetialEntity;
import com.aldevio.poisonnovelgirl.model.SignGiftTaskEntity;
import com.aldevio.poisonnovelgirl.model.StoryBaseVoEntity;
import com.aldevio.poisonnovelgirl.model.StoryEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.model.TagEntity;
import com.aldevio.poisonnovelgirl.model.TaskEntity;
import com.aldevio.poisonnovelgirl.model.UsedListEntity;
import com.aldevio.poisonnovelgirl.model.VolumeEntity;
import com.aldevio.poisonnovelgirl.model.circle.CircleActiveslistEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.ClassifyEntity;
import com.aldevio.poisonnovelgirl.model.entity.CommentEntity;
import com.aldevio.poisonnovelgirl.model.entity.GiveEntity;
import com.aldevio.poisonnovelgirl.model.entity.GoodsEntity;
import com.aldevio.poisonnovelgirl.model.entity.LikeEntity;
import com.aldevio.poisonnovelgirl.model.entity.ReadListEntity;
import com.aldevio.poisonnovelgirl.model.entity.RecordEntitiy;
import com.aldevio.poisonnovelgirl.model.entity.ResourceInfoEntity;
import com.aldevio.poisonnovelgirl.model.entity.SignInDateInfo;
import com.aldevio.poisonnovelgirl.model.entity.SubjectEntity;
import com.aldevio.poisonnovelgirl.model.entity.TicketEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析工具类
 *
 */
public class ParseUtils {
    /**
     * One instance serves every method, so the adapters Gson builds for each model type are cached
     * and reused across calls.
     */
    private static Gson gson = new Gson();


    /**
     * Parses a single JSON object, not an array. For example, getPerson("{\"id\":1}", X.class)
     * fills X's id field with 1 when X has that field.
     */
    public static<T> T getPerson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
    /**
     * fromJson is generic, so the return type is inferred. Gson builds an ArrayList for a List
     * type, which is why the ArrayList return works; declaring another List class here would fail
     * with ClassCastException.
     */
    public static ArrayList<BannerEntity> getBanner(String json) {
        return gson.fromJson(json, new TypeToken<List<BannerEntity>>() {}.getType());
    }

    public static ArrayList<PlacardEntity> getPlacard(String json) {
        return gson.fromJson(json, new TypeToken<List<PlacardEntity>>() {}.getType());
    }
    public static ArrayList<EditorEntity> getEditor(String json) {
        return gson.fromJson(json, new TypeToken<List<EditorEntity>>() {}.getType());
    }
    /**
     * Elements are RankEntity.
     */
    public static ArrayList<RankEntity> getLinear(String json) {
        return gson.fromJson(json, new TypeToken<List<RankEntity>>() {}.getType());
    }
    public static ArrayList<SubjectEntity> getSubjectList(String json) {
        return gson.fromJson(json, new TypeToken<List<SubjectEntity>>() {}.getType());
    }

    public static ArrayList<ClassifyEntity> getMaleChannel(String json) {
        return gson.fromJson(json, new TypeToken<List<ClassifyEntity>>() {}.getType());
    }

    /**
     * Parses the same ClassifyEntity list as getMaleChannel; which channel it is depends only on
     * the JSON the caller passes.
     */
    public static ArrayList<ClassifyEntity> getFeMaleChannel(String json) {
        return gson.fromJson(json, new TypeToken<List<ClassifyEntity>>() {}.getType());
    }
    /**
     * getChapterList and getVolumeList give the element types that NovelChapterUtil.add takes.
     */
    public static ArrayList<ChapterListEntity> getChapterList(String json) {
        return gson.fromJson(json, new TypeToken<List<ChapterListEntity>>() {}.getType());
    }
    public static ArrayList<VolumeListEntity> getVolumeList(String json) {
        return gson.fromJson(json, new TypeToken<List<VolumeListEntity>>() {}.getType());
    }


    /**
     * Elements are ResourceInfoEntity, not CommentEntity as in getRecommentList and
     * getCommentEntity.
     */
    public static ArrayList<ResourceInfoEntity> getCommentList(String json) {
        return gson.fromJson(json, new TypeToken<List<ResourceInfoEntity>>() {}.getType());
    }

    public static ArrayList<GoodsEntity> getGoodsList(String json) {
        return gson.fromJson(json, new TypeToken<List<GoodsEntity>>() {}.getType());
    }

    public static ArrayList<TicketEntity> getTicketList(String json){
        return gson.fromJson(json, new TypeToken<List<TicketEntity>>(){}.getType());
    }
    /**
     * Reads an array of strings; a number element such as 3 becomes the string "3".
     */
    public static ArrayList<String> getString(String json){
        return gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
    }
    public static ArrayList<RecordEntitiy> getRecordList(String json) {
        return gson.fromJson(json, new TypeToken<List<RecordEntitiy>>() {}.getType());
    }
    /**
     * Gives the same CommentEntity list as getCommentEntity.
     */
    public static ArrayList<CommentEntity> getRecommentList(String json) {
        return gson.fromJson(json, new TypeToken<List<CommentEntity>>() {}.getType());
    }
    /**
     * Elements are LikeEntity.
     */
    public static ArrayList<LikeEntity> getUsefullistList(String json) {
        return gson.fromJson(json, new TypeToken<List<LikeEntity>>() {}.getType());
    }
    public static ArrayList<GiveEntity> getGiveList(String json) {
        return gson.fromJson(json, new TypeToken<List<GiveEntity>>() {}.getType());
    }
    public static ArrayList<SignInDateInfo> getSignInDate(String json) {
        return gson.fromJson(json, new TypeToken<List<SignInDateInfo>>() {}.getType());
    }
    public static ArrayList<ReadListEntity> getReadList(String json) {
        return gson.fromJson(json, new TypeToken<List<ReadListEntity>>(){}.getType());
    }
    public static ArrayList<CommentEntity> getCommentEntity(String json) {
        return gson.fromJson(json, new TypeToken<List<CommentEntity>>(){}.getType());
    }
    public static ArrayList<CommentInfoEntity> getComment(String json) {
        return gson.fromJson(json, new TypeToken<List<CommentInfoEntity>>(){}.getType());
    }
    public static ArrayList<StoryNovelEntity> getStoryNovel(String json) {
        return gson.fromJson(json, new TypeToken<List<StoryNovelEntity>>(){}.getType());
    }
    public static ArrayList<SubjectListEntity> getSubjectLists(String json) {
        return gson.fromJson(json, new TypeToken<List<SubjectListEntity>>(){}.getType());
    }
    public static ArrayList<AllSearchEntity> getAllSearch(String json) {
        return gson.fromJson(json, new TypeToken<List<AllSearchEntity>>(){}.getType());
    }
    /**
     * Parses exactly as getStoryNovel does.
     */
    public static ArrayList<StoryNovelEntity> getStoryNovelEntity(String json) {
        return gson.fromJson(json, new TypeToken<List<StoryNovelEntity>>(){}.getType());
    }
    public static ArrayList<StoryBaseVoEntity> getStoryBaseVoEntity(String json) {
        return gson.fromJson(json, new TypeToken<List<StoryBaseVoEntity>>(){}.getType());
    }
    public static ArrayList<RankingColumnsEntity> getRankingColumnsEntity(String json) {
        return gson.fromJson(json, new TypeToken<List<RankingColumnsEntity>>(){}.getType());
    }
    public static ArrayList<RProductsEntity> getRProductsEntity(String json) {
        return gson.fromJson(json, new TypeToken<List<RProductsEntity>>(){}.getType());
    }
    /**
     * Each element must be a JSON object whose values are read as strings, so [{"n":1}] gives one
     * map with n mapped to "1". A nested object or array value throws.
     */
    public static ArrayList<HashMap<String,String>> getRecordEntity(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<HashMap<String,String>>>(){}.getType());
    }
    /**
     * Object keys are parsed as Integer, so [{"100":10}] gives a map from 100 to 10. A non-numeric
     * key, or a fractional value such as 9.5, throws JsonSyntaxException.
     */
    public static List<Map<Integer, Integer>> getDiscounts(String json) {
        return gson.fromJson(json, new TypeToken<List<Map<Integer, Integer>>>() {}.getType());
    }

    /**
     * This and several later methods name ArrayList in the TypeToken instead of List; the
     * resulting list is the same.
     */
    public static ArrayList<RecordDetialEntity> getRecordDetial(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<RecordDetialEntity>>(){}.getType());
    }
    public static ArrayList<MsgAdviceEntity> getMsgAdvice(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<MsgAdviceEntity>>(){}.getType());
    }
    public static ArrayList<TaskEntity> getTask(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<TaskEntity>>(){}.getType());
    }
    public static ArrayList<CopyRightEntity> getCopyRight(String json) {
        return gson.fromJson(json, new TypeToken<List<CopyRightEntity>>(){}.getType());
    }
    /**
     * Elements are FocusOrFansEntity.
     */
    public static ArrayList<FocusOrFansEntity> getRecommendFacadeList(String json) {
        return gson.fromJson(json, new TypeToken<List<FocusOrFansEntity>>(){}.getType());
    }
    public static ArrayList<StoryEntity> getStoryList(String json) {
        return gson.fromJson(json, new TypeToken<List<StoryEntity>>(){}.getType());
    }
    /**
     * Uses ChapterEntity from the model package, unlike getChapterList, which uses
     * ChapterListEntity from model.entity.
     */
    public static ArrayList<ChapterEntity> getMyChapterList(String json) {
        return gson.fromJson(json, new TypeToken<List<ChapterEntity>>(){}.getType());
    }
    /**
     * Uses VolumeEntity, unlike getVolumeList, which uses VolumeListEntity.
     */
    public static ArrayList<VolumeEntity> getChapterVolumeList(String json) {
        return gson.fromJson(json, new TypeToken<List<VolumeEntity>>(){}.getType());
    }
    public static ArrayList<UsedListEntity> getUsedList(String json) {
        return gson.fromJson(json, new TypeToken<List<UsedListEntity>>(){}.getType());
    }

    public static ArrayList<SignGiftTaskEntity> getSignGiftTaskEntity(String json) {
        return gson.fromJson(json, new TypeToken<List<SignGiftTaskEntity>>(){}.getType());
    }
    /**
     * Elements are EditorRecommendEntity.
     */
    public static ArrayList<EditorRecommendEntity> getSmallCompileEntity(String json) {
        return gson.fromJson(json, new TypeToken<List<EditorRecommendEntity>>(){}.getType());
    }
    public static ArrayList<MenuListEntity> getMenuListEntity(String json) {
        return gson.fromJson(json, new TypeToken<List<MenuListEntity>>(){}.getType());
    }

    public static ArrayList<NovelTagEntity> getNovelTagEntity(String json){
        return gson.fromJson(json, new TypeToken<List<NovelTagEntity>>(){}.getType());
    }
    /**
     * Elements are TagEntity, which differs from the NovelTagEntity parsed by getNovelTagEntity.
     */
    public static ArrayList<TagEntity> getTypeN(String json) {
        return gson.fromJson(json, new TypeToken<List<TagEntity>>(){}.getType());
    }

    /**
     * Elements are CircleActiveslistEntity from the circle model package.
     */
    public static ArrayList<CircleActiveslistEntity> getCircleActivesList(String json) {
        return gson.fromJson(json, new TypeToken<List<CircleActiveslistEntity>>(){}.getType());
    }
}
