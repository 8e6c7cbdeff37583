/*
 * Groups FAQ entries under a title. A category holds a list of question and answer pairs, and each
 * pair is a nested FaqQuestion with plain getters and setters.
 */
package app.model;

import java.util.ArrayList;

public class FaqCategory {

    /**
     * setQuestions stores the caller's list by reference, so later changes to that list show
     * through getQuestions. The field is null until it is set.
     */
    private ArrayList<FaqQuestion> questions;
    private String title;

    public ArrayList<FaqQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<FaqQuestion> questions) {
        this.questions = questions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declared static, so a question can be created without an enclosing FaqCategory instance.
     */
    public static class FaqQuestion {

        private String answer;
        private String question;

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getQuestion() {
            return question;
        }
    }
}
