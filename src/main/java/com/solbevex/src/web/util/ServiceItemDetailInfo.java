package com.solbevex.src.web.util;

/**
 * One line of a service item's details on its page: the prompt and the value shown beside it.
 */
public class ServiceItemDetailInfo
{
  private String prompt;

  private String value;

  /**
   * Both values are fixed here, since there are no setters. Either may be null.
   */
  public ServiceItemDetailInfo(String prompt, String value)
  {
    this.prompt = prompt;
    this.value = value;
  }

  public String getPrompt()
  {
    return prompt;
  }

  public String getValue()
  {
    return value;
  }
}
