/*
 * Holds a status string and a result string parsed by Jackson, which skips unknown JSON fields;
 * toString prints both values.
 */
package com.fpt.api.cypher;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CypherResult
{
    public String status;
    public String result;

    @Override
    public String toString() {
        return "CypherResult [status=" + status + ", result=" + result + "]" ;
        }
}
