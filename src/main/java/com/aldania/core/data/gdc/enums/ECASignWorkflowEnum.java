/*
 * Lists workflow names with string codes; findByAbbr needs an exact, case-sensitive match and
 * otherwise returns InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

public enum ECASignWorkflowEnum {

	InvalidValue("-1"),
	LoginPrompt("Login Prompt"),
	Banner("Banner"),
	Menu("Menu"),
	MoneyMovement("MoneyMovement");
	
	private final String value;
	
	ECASignWorkflowEnum(String value)
	{
		this.value = value;
	}
	
	public static ECASignWorkflowEnum findByAbbr(String abbr)
	{
		for(ECASignWorkflowEnum v: values())
		{
			// equals on the stored value means a null abbr never matches and falls through to
			// InvalidValue.
			if(v.getValue().equals(abbr))
			{
				return v;
			}
		}
		return InvalidValue;
	}

	public String getValue() {
		return value;
	}
}
