/*
 * Holds HateModel, a Parcelable pair of a word and a category whose equality ignores the letter
 * case of the word.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModelBeans {

    public static class HateModel implements Parcelable {

        public String word;

        public String category;

        /**
         * Fields are read in the same order writeToParcel writes them: word, then category.
         */
        public HateModel(Parcel in) {
            this.readFromParcel(in);
        }

        public static final Parcelable.Creator<HateModel> CREATOR = new UserHateModelCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.word);
            dest.writeString(this.category);
        }

        private void readFromParcel(Parcel in) {
            this.word = in.readString();
            this.category = in.readString();
        }

        /**
         * Words are compared case-insensitively through toLowerCase and categories exactly; for
         * example, "Foo"/"news" equals "foo"/"news".
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof HateModel) {
                String word_1 = this.word.toLowerCase();
                HateModel cmp = (HateModel) o;
                String word_2 = cmp.word.toLowerCase();
                return word_1.equals(word_2)
                        && this.category.equals(cmp.category);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the lowercased word so that case-only differences map to the same hash, as
            // equals requires; a null field counts as 0.
            int h = this.word != null ? this.word.toLowerCase().hashCode() : 0;
            return 31 * h + (this.category != null ? this.category.hashCode() : 0);
        }
    }
}
