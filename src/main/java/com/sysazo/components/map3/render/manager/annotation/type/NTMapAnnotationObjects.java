/*
 * Groups three annotation lists, for marks, notes and one-way annotations, so they travel as one
 * object. Each setter stores the given list reference as is, and each getter returns that same
 * reference. A list that was never set reads as null.
 */
package com.sysazo.components.map3.render.manager.annotation.type;

import java.util.List;

import mapannotation.MapItemSource;
import mapannotation.MarkerAccessory;
import mapannotation.OneWayAnnotation;

/**
 * アノテーション情報を保持するクラス.
 */
public class NTMapAnnotationObjects {

    List<MapItemSource> mMarkList;
    List<MarkerAccessory> mNoteList;
    List<OneWayAnnotation> mOneWayList;

    public List<MapItemSource> getMarkList() {
        return mMarkList;
    }

    public List<MarkerAccessory> getNoteList() {
        return mNoteList;
    }

    public List<OneWayAnnotation> getOneWayList() {
        return mOneWayList;
    }

    public void setMarkList(List<MapItemSource> markList) {
        mMarkList = markList;
    }

    public void setNoteList(List<MarkerAccessory> noteList) {
        mNoteList = noteList;
    }

    public void setOneWayList(List<OneWayAnnotation> oneWayList) {
        mOneWayList = oneWayList;
    }

}
