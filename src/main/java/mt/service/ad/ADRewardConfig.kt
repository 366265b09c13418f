package mt.service.ad

/**
 * Remote config "shell_ad_reward_config": how often the reward ad is offered, by the user's last
 * answer (positive = watched, negative = declined).
 */
data class ADRewardConfig(
    val positive: RewardRule = RewardRule(),
    val negative: RewardRule = RewardRule()
)

/** Offer once every (interval + 1) chances, at most showTimes times; negative = always, 0 = never. */
data class RewardRule(
    val showTimes: Int = 0,
    val interval: Int = 0
)
