/*
 * Groups a flat chapter list under its volumes by matching chapter volumeId to volume id; it
 * changes and returns the same parent list.
 */
package com.aldevio.poisonnovelgirl.util;

import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;

import java.util.ArrayList;

public class NovelChapterUtil {


    public static ArrayList<VolumeListEntity> add(ArrayList<VolumeListEntity> parent, ArrayList<ChapterListEntity> child){
        //通过循环讲二级数据归为一个大集合放在子目录里
        int index=0;
        for(int i=0;i<parent.size();i++){
            //二级目录实例化
            parent.get(i).chapterInfoList = new ArrayList<>();
            for(int j=0;j<child.size();j++){
                //判断子目录中的ID是否有符合一级目录ID的
                if(child.get(j).volumeId.equals(parent.get(i).id)){
                    child.get(j).groupId=i;
                    // index counts chapters placed in earlier volumes, so for a child list ordered
                    // by volume, childId is the position inside the volume. With 3 chapters in
                    // volume 0, the chapter at j=3 in volume 1 gets 3-3=0.
                    child.get(j).childId=j-index;
                    //如果有，则添加到子目录中
                    parent.get(i).chapterInfoList.add(child.get(j));
                }
            }
            index+=parent.get(i).chapterInfoList.size();
        }
        return parent;
    }
}
