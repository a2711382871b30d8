/*
 * Small holder classes, each pairing a book, lesson, link, id or flag with a DataChange that tells
 * the receiver whether it was added, removed or edited. Each is filled only through its
 * constructor and read through getters, and no setters are shown. Both sides agree on meaning only
 * through the class type and the DataChange value, so a new event type should follow the same
 * shape.
 */
package ir.lanveto.amin_library.whc.content;

import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.Lesson;

import java.util.List;

public class Events {

    /**
     * Carries only a DataChange, with no book or id.
     */
    public static class PlayerStopAllEvent {
        private DataChange change;

        public PlayerStopAllEvent(DataChange change) {
            this.change = change;
        }

        public DataChange getChange() {
            return change;
        }
    }

    public static class PlayerButtonChangeEvent {
        private Book article;

        public PlayerButtonChangeEvent(Book article) {
            this.article = article;
        }

        public Book getArticle() {
            return article;
        }
    }


    /**
     * Names a player item by numeric id. The stop flag is separate from the change kind.
     */
    public static class PlayerNotificationEvent {
        private long id;
        private DataChange change;
        private boolean stop;

        /**
         * The arguments come in the order id, stop, change, which differs from the order of the
         * fields.
         */
        public PlayerNotificationEvent(long id, boolean stop, DataChange change) {
            this.change = change;
            this.stop = stop;
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public boolean isStop() {
            return stop;
        }

        public DataChange getChange() {
            return change;
        }
    }

    /**
     * Names the book by its link string, not by a Book object.
     */
    public static class BookDeleteChangeEvent {
        private DataChange change;
        private String link;

        public BookDeleteChangeEvent(String link, DataChange change) {
            this.link = link;
            this.change = change;
        }

        public String getLink() {
            return link;
        }

        public DataChange getChange() {
            return change;
        }
    }

    /**
     * Reports the progress of the download that the link names. The code sets no range on
     * progress.
     */
    public static class DownloadBookProgress {
        private String link;
        private int progress;

        public DownloadBookProgress(String link, int progress) {
            this.link = link;
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }

        public String getLink() {
            return link;
        }
    }

    public static class ArticleLibraryPauseDownload {
        private Book article;

        public ArticleLibraryPauseDownload(Book article) {
            this.article = article;
        }

        public Book getArticle() {
            return article;
        }
    }


    public static class ArticleLibraryDownloadComplete {
        private Book article;

        public ArticleLibraryDownloadComplete(Book article) {
            this.article = article;
        }

        public Book getArticle() {
            return article;
        }
    }

    /**
     * The only event here whose percent field has package access; the getter is the usual way to
     * read it.
     */
    public static class ArticleLibraryDownloadEvent {
        private Book article;
        int percent;

        public ArticleLibraryDownloadEvent(Book article, int percent) {
            this.article = article;
            this.percent = percent;
        }

        public Book getArticle() {
            return article;
        }

        /**
         * Reads the URL from the held Book on every call, so an event built with a null article
         * throws here.
         */
        public String URL() {
            return article.getBookUrl();
        }

        public int getPercent() {
            return percent;
        }
    }


    /**
     * Adds an isOpen flag alongside the book and change kind.
     */
    public static class ArticleLibraryEvent {
        private Book article;
        private boolean isOpen;
        private DataChange change;

        public ArticleLibraryEvent(Book article, boolean isOpen, DataChange change) {
            this.article = article;
            this.change = change;
            this.isOpen = isOpen;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public Book getArticle() {
            return article;
        }

        public DataChange getChange() {
            return change;
        }
    }

    public static class ArticleLikeEvent {
        private Book article;
        private DataChange change;

        public ArticleLikeEvent(Book article, DataChange change) {
            this.article = article;
            this.change = change;
        }

        public Book getArticle() {
            return article;
        }

        public DataChange getChange() {
            return change;
        }
    }

    /**
     * Names the app by a string.
     */
    public static class AppChangeEvent {
        private String app;
        private DataChange change;

        public AppChangeEvent(String app, DataChange change) {
            this.app = app;
            this.change = change;
        }

        public String getApp() {
            return app;
        }

        public DataChange getChange() {
            return change;
        }
    }


    public static class LessonSourceEvent {
        private Lesson lesson;
        private DataChange change;

        public LessonSourceEvent(Lesson lesson, DataChange change) {
            this.change = change;
            this.lesson = lesson;
        }

        public Lesson getLesson() {
            return lesson;
        }

        public DataChange getChange() {
            return change;
        }
    }

    /**
     * One class with three payload shapes. Each constructor sets only the change and one payload,
     * so the other fields keep their defaults: null lesson, null lessons, false haveData. A
     * receiver has to know which constructor was used before it reads a getter.
     */
    public static class SelectionLessonEvent {
        private Lesson lesson;
        private DataChange change;
        private List<Lesson> lessons;
        private boolean haveData;
        /**
         * Carries only a flag. getLesson and getLessons return null for an event built this way.
         */
        public SelectionLessonEvent(boolean haveData, DataChange change) {
            this.change = change;
            this.haveData = haveData;
        }
        public SelectionLessonEvent(Lesson lesson, DataChange change) {
            this.change = change;
            this.lesson = lesson;
        }
        /**
         * The list is stored as given. Changes the sender makes to it later show through
         * getLessons.
         */
        public SelectionLessonEvent(List<Lesson> lessons, DataChange change) {
            this.change = change;
            this.lessons = lessons;
        }
        public Lesson getLesson() {
            return lesson;
        }
        public boolean isHaveData(){
            return haveData;
        }
        public List<Lesson> getLessons(){
            return lessons;
        }

        public DataChange getChange() {
            return change;
        }
    }

    /**
     * Carries a page index as an int. Its range is not checked.
     */
    public static class PagerAdapterEvent {
        private int page;
        private DataChange change;

        public PagerAdapterEvent(int page, DataChange change) {
            this.change = change;
            this.page = page;
        }

        public int getPage() {
            return page;
        }

        public DataChange getChange() {
            return change;
        }
    }

    public static class PermissionEvent {
        private DataChange change;

        public PermissionEvent(DataChange change) {
            this.change = change;
        }

        public DataChange getChange() {
            return change;
        }
    }

    /**
     * isUpdateDone tells the receiver whether the update finished. The change kind travels with
     * it.
     */
    public static class UpdateLoadingEvent {
        private boolean isUpdateDone;
        private DataChange change;

        public UpdateLoadingEvent(boolean isUpdateDone, DataChange change) {
            this.change = change;
            this.isUpdateDone = isUpdateDone;
        }

        public boolean isUpdateDone() {
            return isUpdateDone;
        }

        public DataChange getChange() {
            return change;
        }
    }


    public static class ArticleEvent {
        private Book article;
        private DataChange change;

        public ArticleEvent(Book article, DataChange change) {
            this.change = change;
            this.article = article;
        }

        public Book getArticle() {
            return article;
        }

        public DataChange getChange() {
            return change;
        }
    }
}
