package com.velroza.kkmy.bean;

/**
 * Answer to a recommendation.
 */
public class GetRecommendBean extends BaseBean {
}
