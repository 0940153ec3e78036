/*
 * Holds a score query response in three layers: an outer status, reason and DataBean; the
 * DataBean, with one student's totals, rankings and percentages for one exam plus per-course
 * ScoresBean entries; and lists of RankingGraphsBean points that tie an exam to a ranking. Every
 * field is private behind a plain getter and setter, except RankingGraphsBean.levelRanking, which
 * is also public. Most figures are strings exactly as the javadoc sample shows them, so callers
 * must parse them, while ids and graph rankings are ints. Each class is Serializable and the
 * nested ones are static, so a DataBean or its items can be serialized without an outer instance.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 成绩查询信息实体类
 */

public class FindStudentScoreBean implements Serializable{

    /**
     * status : 1
     * reason : null
     * data : {"studentId":6451,"examId":7004,"clazzId":5364,"total":"230","classRanking":"1","gradeRanking":"2","percentOverAll":"80%","percentOverClass":"100%","classHighestScore":"230","classAverage":"230","levelTotal":"233","levelClassRanking":"2","levelGradeRanking":"3","levelPercentOverAll":"85%","levelPercentOverClass":"99%","levelClassHighestScore":"231","levelClassAverage":"231","scores":[{"course":"B会","score":"12","level":"A","coursePercentOverAll":"0%","coursePercentOverClass":"0%","courseClassHighestScore":"12","courseClassAverage":"12","levelCoursePercentOverAll":"2%","levelCoursePercentOverClass":"3%","levelCourseClassHighestScore":"31","levelCourseClassAverage":"34"},{"course":"C会","score":"13","level":"B","coursePercentOverAll":"0%","coursePercentOverClass":"0%","courseClassHighestScore":"13","courseClassAverage":"13","levelCoursePercentOverAll":"1%","levelCoursePercentOverClass":"1%","levelCourseClassHighestScore":"32","levelCourseClassAverage":"33"}],"rankingGraphs":[{"examId":7012,"ranking":3,"examName":"考试3","examTime":"2017-07-02"},{"examId":7010,"ranking":2,"examName":"考试1","examTime":"2017-07-02"},{"examId":7004,"ranking":1,"examName":"B会考试","examTime":"2017-07-02"}]}
     */

    private int status;
    /**
     * The sample response has reason null, and nothing here substitutes a default, so callers must
     * expect null.
     */
    private String reason;
    /**
     * Null until setData is called or something fills it; getData returns it as it is, with no
     * empty fallback.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it carries no reference to the outer bean and can be created and
     * serialized on its own.
     */
    public static class DataBean implements Serializable {
        /**
         * studentId : 6451
         * examId : 7004
         * clazzId : 5364
         * total : 230
         * classRanking : 1
         * gradeRanking : 2
         * percentOverAll : 80%
         * percentOverClass : 100%
         * classHighestScore : 230
         * classAverage : 230
         * levelTotal : 233
         * levelClassRanking : 2
         * levelGradeRanking : 3
         * levelPercentOverAll : 85%
         * levelPercentOverClass : 99%
         * levelClassHighestScore : 231
         * levelClassAverage : 231
         * scores : [{"course":"B会","score":"12","level":"A","coursePercentOverAll":"0%","coursePercentOverClass":"0%","courseClassHighestScore":"12","courseClassAverage":"12","levelCoursePercentOverAll":"2%","levelCoursePercentOverClass":"3%","levelCourseClassHighestScore":"31","levelCourseClassAverage":"34"},{"course":"C会","score":"13","level":"B","coursePercentOverAll":"0%","coursePercentOverClass":"0%","courseClassHighestScore":"13","courseClassAverage":"13","levelCoursePercentOverAll":"1%","levelCoursePercentOverClass":"1%","levelCourseClassHighestScore":"32","levelCourseClassAverage":"33"}]
         * rankingGraphs : [{"examId":7012,"ranking":3,"examName":"考试3","examTime":"2017-07-02"},{"examId":7010,"ranking":2,"examName":"考试1","examTime":"2017-07-02"},{"examId":7004,"ranking":1,"examName":"B会考试","examTime":"2017-07-02"}]
         */

        private int studentId;
        /**
         * The three ids are ints, unlike every ranking and score in this class, which are strings.
         */
        private int examId;
        private int clazzId;
        /**
         * A string such as "230"; turn it into a number before comparing or summing, since as text
         * "230" sorts before "30".
         */
        private String total;
        /**
         * Ranking as text. In the sample this "1" matches ranking 1 of the graph point whose
         * examId is 7004, the same exam as examId here, but one is text and the other an int, so
         * convert before comparing.
         */
        private String classRanking;
        private String gradeRanking;
        /**
         * Percent text with its sign, such as "80%"; strip the trailing % before parsing, which
         * gives 80, not 0.8.
         */
        private String percentOverAll;
        private String percentOverClass;
        private String classHighestScore;
        /**
         * Averages and highest scores are text too; in the sample, total, highest and average are
         * all "230".
         */
        private String classAverage;
        /**
         * The level fields form a second, parallel set of the figures above, and the sample shows
         * they can differ: levelTotal "233" against total "230", and levelClassRanking "2" against
         * classRanking "1".
         */
        private String levelTotal;
        private String levelClassRanking;
        private String levelGradeRanking;
        private String levelPercentOverAll;
        private String levelPercentOverClass;
        private String levelClassHighestScore;
        private String levelClassAverage;
        /**
         * One ScoresBean per course, and the sample holds two; null if never set, so check before
         * iterating.
         */
        private List<ScoresBean> scores;
        /**
         * Ranking graph points, each with an exam id, name, time and int ranking; the sample lists
         * examIds 7012, 7010 and 7004 with rankings 3, 2 and 1 in that order, and nothing here
         * sorts them.
         */
        private List<RankingGraphsBean> rankingGraphs;
        /**
         * Has no entry in the javadoc sample, so with data like it this list stays null; its
         * accessors are named getLevelRanking and setLevelRanking rather than after the field.
         */
        private List<RankingGraphsBean> levelRankingGraphs;

        /**
         * Returns the levelRankingGraphs list, not a single ranking; anything that finds
         * properties through accessor names sees it as levelRanking.
         */
        public List<RankingGraphsBean> getLevelRanking() {
            return levelRankingGraphs;
        }

        /**
         * Replaces the whole list reference; no copy is made.
         */
        public void setLevelRanking(List<RankingGraphsBean> levelRankingGraphs) {
            this.levelRankingGraphs = levelRankingGraphs;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public int getExamId() {
            return examId;
        }

        public void setExamId(int examId) {
            this.examId = examId;
        }

        public int getClazzId() {
            return clazzId;
        }

        public void setClazzId(int clazzId) {
            this.clazzId = clazzId;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getClassRanking() {
            return classRanking;
        }

        public void setClassRanking(String classRanking) {
            this.classRanking = classRanking;
        }

        public String getGradeRanking() {
            return gradeRanking;
        }

        public void setGradeRanking(String gradeRanking) {
            this.gradeRanking = gradeRanking;
        }

        public String getPercentOverAll() {
            return percentOverAll;
        }

        public void setPercentOverAll(String percentOverAll) {
            this.percentOverAll = percentOverAll;
        }

        public String getPercentOverClass() {
            return percentOverClass;
        }

        public void setPercentOverClass(String percentOverClass) {
            this.percentOverClass = percentOverClass;
        }

        public String getClassHighestScore() {
            return classHighestScore;
        }

        public void setClassHighestScore(String classHighestScore) {
            this.classHighestScore = classHighestScore;
        }

        public String getClassAverage() {
            return classAverage;
        }

        public void setClassAverage(String classAverage) {
            this.classAverage = classAverage;
        }

        public String getLevelTotal() {
            return levelTotal;
        }

        public void setLevelTotal(String levelTotal) {
            this.levelTotal = levelTotal;
        }

        public String getLevelClassRanking() {
            return levelClassRanking;
        }

        public void setLevelClassRanking(String levelClassRanking) {
            this.levelClassRanking = levelClassRanking;
        }

        public String getLevelGradeRanking() {
            return levelGradeRanking;
        }

        public void setLevelGradeRanking(String levelGradeRanking) {
            this.levelGradeRanking = levelGradeRanking;
        }

        public String getLevelPercentOverAll() {
            return levelPercentOverAll;
        }

        public void setLevelPercentOverAll(String levelPercentOverAll) {
            this.levelPercentOverAll = levelPercentOverAll;
        }

        public String getLevelPercentOverClass() {
            return levelPercentOverClass;
        }

        public void setLevelPercentOverClass(String levelPercentOverClass) {
            this.levelPercentOverClass = levelPercentOverClass;
        }

        public String getLevelClassHighestScore() {
            return levelClassHighestScore;
        }

        public void setLevelClassHighestScore(String levelClassHighestScore) {
            this.levelClassHighestScore = levelClassHighestScore;
        }

        public String getLevelClassAverage() {
            return levelClassAverage;
        }

        public void setLevelClassAverage(String levelClassAverage) {
            this.levelClassAverage = levelClassAverage;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this bean.
         */
        public List<ScoresBean> getScores() {
            return scores;
        }

        public void setScores(List<ScoresBean> scores) {
            this.scores = scores;
        }

        /**
         * Like getScores, hands back the live list rather than a copy.
         */
        public List<RankingGraphsBean> getRankingGraphs() {
            return rankingGraphs;
        }

        public void setRankingGraphs(List<RankingGraphsBean> rankingGraphs) {
            this.rankingGraphs = rankingGraphs;
        }

        /**
         * One course's result, with the same split as DataBean: plain figures and a parallel level
         * set, all kept as strings.
         */
        public static class ScoresBean implements Serializable {
            /**
             * course : B会
             * score : 12
             * level : A
             * coursePercentOverAll : 0%
             * coursePercentOverClass : 0%
             * courseClassHighestScore : 12
             * courseClassAverage : 12
             * levelCoursePercentOverAll : 2%
             * levelCoursePercentOverClass : 3%
             * levelCourseClassHighestScore : 31
             * scoreNum:xx（取得后台返回成绩值，不包含等级）
             * levelCourseClassAverage : 34
             */

            private String course;
            /**
             * In the sample the first course has score "12" and level "A" in separate fields;
             * scoreNum is a third field that the sample response lacks.
             */
            private String score;
            private String scoreNum;
            private String level;
            /**
             * Percent text such as "0%"; a parse that drops the sign yields 0.
             */
            private String coursePercentOverAll;
            private String coursePercentOverClass;
            private String courseClassHighestScore;
            /**
             * A String here, while ExamScore keeps its class average and highest score as floats.
             */
            private String courseClassAverage;
            private String levelCoursePercentOverAll;
            private String levelCoursePercentOverClass;
            private String levelCourseClassHighestScore;
            private String levelCourseClassAverage;

            public String getCourse() {
                return course;
            }

            public void setCourse(String course) {
                this.course = course;
            }

            public String getScoreNum() {
                return scoreNum;
            }

            public void setScoreNum(String scoreNum) {
                this.scoreNum = scoreNum;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getCoursePercentOverAll() {
                return coursePercentOverAll;
            }

            public void setCoursePercentOverAll(String coursePercentOverAll) {
                this.coursePercentOverAll = coursePercentOverAll;
            }

            public String getCoursePercentOverClass() {
                return coursePercentOverClass;
            }

            public void setCoursePercentOverClass(String coursePercentOverClass) {
                this.coursePercentOverClass = coursePercentOverClass;
            }

            public String getCourseClassHighestScore() {
                return courseClassHighestScore;
            }

            public void setCourseClassHighestScore(String courseClassHighestScore) {
                this.courseClassHighestScore = courseClassHighestScore;
            }

            public String getCourseClassAverage() {
                return courseClassAverage;
            }

            public void setCourseClassAverage(String courseClassAverage) {
                this.courseClassAverage = courseClassAverage;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLevelCoursePercentOverAll() {
                return levelCoursePercentOverAll;
            }

            public void setLevelCoursePercentOverAll(String levelCoursePercentOverAll) {
                this.levelCoursePercentOverAll = levelCoursePercentOverAll;
            }

            public String getLevelCoursePercentOverClass() {
                return levelCoursePercentOverClass;
            }

            public void setLevelCoursePercentOverClass(String levelCoursePercentOverClass) {
                this.levelCoursePercentOverClass = levelCoursePercentOverClass;
            }

            public String getLevelCourseClassHighestScore() {
                return levelCourseClassHighestScore;
            }

            public void setLevelCourseClassHighestScore(String levelCourseClassHighestScore) {
                this.levelCourseClassHighestScore = levelCourseClassHighestScore;
            }

            public String getLevelCourseClassAverage() {
                return levelCourseClassAverage;
            }

            public void setLevelCourseClassAverage(String levelCourseClassAverage) {
                this.levelCourseClassAverage = levelCourseClassAverage;
            }
        }

        /**
         * One point of a ranking graph: which exam, when, and where the student ranked.
         */
        public static class RankingGraphsBean implements Serializable {
            /**
             * examId : 7012
             * ranking : 3
             * examName : 考试3
             * examTime : 2017-07-02
             */

            private int examId;
            /**
             * An int, unlike the string rankings in DataBean; in the sample it runs 3, 2, 1 across
             * three exams.
             */
            private int ranking;
            private String examName;
            /**
             * Text in year-month-day form in the sample; nothing here parses it.
             */
            private String examTime;
            /**
             * The only public field in this file, so callers can write it directly and bypass
             * setLevelRanking; it is 0 when never set.
             */
            public int levelRanking;

            public int getLevelRanking() {
                return levelRanking;
            }

            public void setLevelRanking(int levelRanking) {
                this.levelRanking = levelRanking;
            }

            public int getExamId() {
                return examId;
            }

            public void setExamId(int examId) {
                this.examId = examId;
            }

            public String getExamTime() {
                return examTime;
            }

            public void setExamTime(String examTime) {
                this.examTime = examTime;
            }

            public String getExamName() {
                return examName;
            }

            public void setExamName(String examName) {
                this.examName = examName;
            }

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }
        }
    }
}
