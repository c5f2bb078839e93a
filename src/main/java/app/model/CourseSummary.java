/*
 * Immutable value object whose ten fields are set once by the constructor. Accessors use
 * record-style names without a get prefix, so callers write summary.totalCourses(). Counts and
 * links are independent, and nothing ties a completed count to its total.
 */
package app.model;

/**
 * E-learning progress: course and quiz counts and the pages the e-learning screen opens.
 */
public class CourseSummary {

    /**
     * Totals and completed counts come in pairs. In int arithmetic 3 completed of 5 gives 3/5 = 0,
     * so cast first (3f/5 = 0.6). A total of 0 must be checked before dividing.
     */
    private final int totalCourses;
    private final int completedCourses;
    private final int totalQuizzes;
    private final int completedQuizzes;
    /**
     * Six page addresses kept as plain strings. None is checked for null, emptiness or form.
     */
    private final String coursesUrl;
    private final String quizUrl;
    private final String ideaboxUrl;
    private final String pointsUrl;
    private final String badgesUrl;
    private final String rankMapUrl;

    public CourseSummary(int totalCourses, int completedCourses, int totalQuizzes, int completedQuizzes,
                         String coursesUrl, String quizUrl, String ideaboxUrl, String pointsUrl,
                         String badgesUrl, String rankMapUrl) {
        this.totalCourses = totalCourses;
        this.completedCourses = completedCourses;
        this.totalQuizzes = totalQuizzes;
        this.completedQuizzes = completedQuizzes;
        this.coursesUrl = coursesUrl;
        this.quizUrl = quizUrl;
        this.ideaboxUrl = ideaboxUrl;
        this.pointsUrl = pointsUrl;
        this.badgesUrl = badgesUrl;
        this.rankMapUrl = rankMapUrl;
    }

    public int totalCourses() {
        return totalCourses;
    }

    public int completedCourses() {
        return completedCourses;
    }

    public int totalQuizzes() {
        return totalQuizzes;
    }

    public int completedQuizzes() {
        return completedQuizzes;
    }

    public String coursesUrl() {
        return coursesUrl;
    }

    public String quizUrl() {
        return quizUrl;
    }

    public String ideaboxUrl() {
        return ideaboxUrl;
    }

    public String pointsUrl() {
        return pointsUrl;
    }

    public String badgesUrl() {
        return badgesUrl;
    }

    public String rankMapUrl() {
        return rankMapUrl;
    }
}
