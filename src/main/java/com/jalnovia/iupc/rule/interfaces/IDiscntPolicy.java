/*
 * Declares a discount policy that reports its PolicyType, runs through execute, reports success
 * through isExecuteSuccess and exposes its output as a map. PolicyType maps the codes "0" to "3"
 * to four kinds of policy, each carrying a Chinese description.
 */
package com.jalnovia.iupc.rule.interfaces;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public interface IDiscntPolicy {
    
    PolicyType getPolicyType();
    
    void execute() throws Exception;
    
    boolean isExecuteSuccess();
    
    Map<String,Object> toResult();
    
    enum PolicyType{
        
        TYPE_DYNAMIC("3", "动态定价"),
        
        TYPE_GIFT("2", "赠送"),
        
        TYPE_REDUCTION("1", "减免"),
        
        TYPE_SALE("0", "价格打折"),
        
        ;
        
        private String type;
        
        private String desc;

        private PolicyType(String type,String desc) {
            this.type = type;
            this.desc = desc;
        }
        public String type(){
            return type;
        }
        public String desc(){
            return desc;
        }
        /**
         * Matches typeCode against each code ignoring case, so "2" gives TYPE_GIFT. A blank or
         * unknown code returns null, so callers must handle null.
         */
        public static PolicyType fromType(String typeCode){
            if(StringUtils.isNotBlank(typeCode)){
                for (PolicyType policyType : values()) {
                    if(StringUtils.equalsIgnoreCase(policyType.type, typeCode)){
                        return policyType;
                    }
                }
            }
            return null;
        }
    }
    
}
