/*
 * An id and a sentence fixed at construction; toString returns the sentence, which is what an
 * ArrayAdapter row displays.
 */
package com.ixnevex.bravoLang.learnChinese;

/**
 * A phrase to learn; a list row shows its sentence.
 */
public class Term {
	private String id;
	private String sentence;

	public Term(String _id, String _sentence){
		id = _id;
		sentence = _sentence;
	}

	public String getId(){
		return id;
	}

	public String getSentence(){
		return sentence;
	}

	/**
	 * Search results are such copies rather than the loaded objects, as DataHelperTest checks.
	 */
	public Term duplicate(){
		return new Term(id, sentence);
	}

	@Override
	public String toString(){
		return sentence;
	}
}
