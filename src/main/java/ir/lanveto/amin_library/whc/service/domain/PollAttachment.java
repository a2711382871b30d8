/*
 * Models one poll read from JSON by Gson: a question, its choices with per-choice vote counts, the
 * poll's total vote count and the current user's voting state. vote changes this parsed state
 * locally after the user votes, and getChoicePercent derives each choice's share from those same
 * counts, so percentages read after vote include the new vote. Choices are matched by id through
 * PollChoice.equals.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollAttachment {
    public static final String PROPERTY_ID = "guid";
    public static final String PROPERTY_QUESTION = "question";
    public static final String PROPERTY_ANSWERS_COUNT = "answers_count";
    public static final String PROPERTY_POLL_TYPE = "type";
    public static final String PROPERTY_IS_ACTIVE = "active";
    public static final String PROPERTY_VOTES_COUNT = "votes_count";
    public static final String PROPERTY_CHOICES = "answers";
    public static final String PROPERTY_USER_CAN_VOTE = "can_vote";
    public static final String PROPERTY_USER_VOTED = "user_voted";

    @SerializedName(PROPERTY_ID)
    private int id;

    @SerializedName(PROPERTY_QUESTION)
    private String question;

    @SerializedName(PROPERTY_ANSWERS_COUNT)
    private int answersCount;

    @SerializedName(PROPERTY_VOTES_COUNT)
    private int votesCount;

    @SerializedName(PROPERTY_POLL_TYPE)
    private PollType pollType;

    @SerializedName(PROPERTY_USER_VOTED)
    private boolean userVoted;

    @SerializedName(PROPERTY_IS_ACTIVE)
    private boolean isActive;

    @SerializedName(PROPERTY_USER_CAN_VOTE)
    private boolean userCanVote;

    @SerializedName(PROPERTY_CHOICES)
    private List<PollChoice> choices;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public PollType getPollType() {
        return pollType;
    }

    public boolean isUserVoted() {
        return userVoted;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isUserCanVote() {
        return userCanVote;
    }

    public List<PollChoice> getChoices() {
        return choices;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Adds exactly one to the poll total however many choices are passed, and marks the user as
     * voted and no longer able to vote. It then adds one to each passed choice that is found in
     * the list. indexOf relies on PollChoice.equals, so a separately built choice with a matching
     * id still counts, and one with no match is skipped. Example: choices at 2 and 3 votes with a
     * total of 5; voting for the first gives 3 and 3, with a total of 6.
     */
    public void vote(List<PollChoice> votedItems) {
        votesCount += 1;
        userVoted = true;
        userCanVote = false;
        for (PollChoice item : votedItems) {
            int index = choices.indexOf(item);
            if (index >= 0)
                choices.get(index).voteCount += 1;
        }
    }

    /**
     * Integer division truncates, so 3 votes out of 8 gives 300 / 8 = 37. A zero total returns 0
     * instead of dividing by zero.
     */
    public int getChoicePercent(PollChoice choice) {
        if (votesCount > 0)
            return choice.getVoteCount() * 100 / votesCount;
        else
            return 0;
    }

    public class PollChoice {

        public static final String PROPERTY_TEXT = "item";
        public static final String PROPERTY_GUID = "guid";
        public static final String PROPERTY_VOTE_COUNT = "vote";

        @SerializedName(PROPERTY_TEXT)
        private String text;

        @SerializedName(PROPERTY_GUID)
        private int id;

        @SerializedName(PROPERTY_VOTE_COUNT)
        private int voteCount;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public int getVoteCount() {
            return voteCount;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses only the id, which is what lets vote find the stored choice from a
            // different instance.
            return (obj instanceof PollAttachment.PollChoice) && (((PollChoice) obj).id == id);
        }
    }

}
