package com.torrerel.enterprise.egent.model

/**
 * 搜索代理内容项实体类
 */
data class Content(
    var id: String,                    // 内容ID
    var userId: String,                // 用户ID
    var sourceId: String,              // 来源ID
    var name: String,                  // 名称
    var workAddress: String,           // 工作地址
    var salary: Int,                   // 薪资
    var salaryHigh: Int,               // 薪资上限
    var listPrice: Long,               // 挂牌价格
    var status: Int,                   // 状态
    var createTime: Long,              // 创建时间戳
    var validityDate: Long,            // 有效期
    var rebate: Int,                   // 返点
    var companyName: String,           // 公司名称
    var companyId: String,             // 公司ID
    var education: String,             // 学历要求
    var deposit: Double,               // 履约金额
    var validityLeftDays: Int,         // 有效期剩余天数
    val postName: String,              // 岗位名称
    val post: List<Post>,              // 岗位列表
    val tag: List<Tag>,                // 标签列表
    val topRecTag: List<TopRecTag>,    // 顶部推荐标签
    var is2BJob: Boolean,              // 是否2B岗位
    var is2CJob: Boolean,              // 是否2C岗位
    var urgent: Boolean,               // 是否急招
    var companyQualification: Boolean, // 公司资质
    val description: String,           // 岗位描述
    val channelPrice: String,          // 渠道价格
    val channelDeposit: Int,          // 渠道履约金
    val agentJob: Boolean,             // 是否是已委托的代投
    val recommended: Boolean,          // 是否推荐
    val isPlatformJob: Boolean,        // 是否平台岗位
    var switchStatus: Int,             // 是否支持一键投递
    var isAllow: Int,                  // 是否允许

    var isOwnerPost: Boolean,          // 是否本人发布

    var mType: Int,                    // 数据类型
    var isAgented: Boolean,            // 是否已委托

    var isKaJob: Boolean,              // 是否KA企业岗位
    var isAgent: Boolean,              // 是否代理
    var wholeGuarantee: Boolean,       // 保入职标签
    var guaranteeIcon: String,          // 保障图标

)
