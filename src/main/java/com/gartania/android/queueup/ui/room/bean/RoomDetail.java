/*
 * Holds a room detail as parsed from JSON: the merchant, its product groups with their items, and
 * a remark. Gson reads and writes the fields marked with @Expose when its instance is built to
 * exclude fields without that annotation. Every class is Serializable, so a whole detail can be
 * passed between components, for example as an Intent extra. The price getters of groups and items
 * rescale the stored value by 100 before handing it to callers such as RoomDetailAdapter.
 */
package com.gartania.android.queueup.ui.room.bean;

import com.google.gson.annotations.Expose;
import com.gartania.android.queueup.util.AppUtils;

import java.io.Serializable;
import java.util.List;

public class RoomDetail implements Serializable {
	
	/**
	 * A fixed version id keeps serialized instances matching this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private Merchant merchant;
	
	@Expose
	private List<ProductGroup> productGroups;	
	
	@Expose
	private String remark;
	
	
	
	public Merchant getMerchant() {
		return merchant;
	}

	public List<ProductGroup> getProductGroups() {
		return productGroups;
	}

	
	public String getRemark() {
		return remark;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public void setProductGroups(List<ProductGroup> productGroups) {
		this.productGroups = productGroups;
	}

	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 商户
	 *
	 */
	public static class Merchant implements Serializable{
		private static final long serialVersionUID = 1L;
		
		@Expose
		private String merchantId;
		
		@Expose
		private String name;	
		
		@Expose
		private String address;	
		
		@Expose
		private String phone;	
		
		@Expose
		private String logo;	
		
		@Expose
		private String description;
		
		
		public String getMerchantId() {
			return merchantId;
		}
		public String getName() {
			return name;
		}
		public String getAddress() {
			return address;
		}
		public String getPhone() {
			return phone;
		}
		public String getLogo() {
			return logo;
		}
		public String getDescription() {
			return description;
		}
		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		
	}
	/**
	 * 分组
	 *
	 */
	public static class ProductGroup implements Serializable{
		private static final long serialVersionUID = 1L;
		
		@Expose
		private String groupId;
		
		@Expose
		private String name;
		
		@Expose
		private String description;
		
		/**
		 * Stored as received; getPrice rescales it, while setPrice writes a raw value back.
		 */
		@Expose
		private Long price;
		
		@Expose
		private List<ProductItem> items;
		
		
		public String getGroupId() {
			return groupId;
		}
		public String getName() {
			return name;
		}
		public String getDescription() {
			return description;
		}
		public Long getPrice() {
			// A null price becomes 0. Otherwise the value and 100 go to AppUtils.divideDefault,
			// and the result is cast to long, which drops any fraction; if that call returns the
			// plain quotient, a stored 1999 gives 19.
			return price != null ? (long)AppUtils.divideDefault(price.doubleValue(), 100D) : 0L;
		}
		public List<ProductItem> getItems() {
			return items;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public void setPrice(Long price) {
			this.price = price;
		}
		public void setItems(List<ProductItem> items) {
			this.items = items;
		}
		/**
		 * 商品
		 *
		 */
		public static class ProductItem implements Serializable{
			private static final long serialVersionUID = 1L;
			
			@Expose
			private String itemId;
			
			@Expose
			private String name;
			
			@Expose
			private String spec;
			
			
			@Expose
			private String unit;
			
			@Expose
			private String stock;
			
			@Expose
			private String imageUrl;
			
			/**
			 * Raw value as parsed; it is read through getPrice, which rescales it in the same way
			 * as ProductGroup.getPrice.
			 */
			@Expose
			private Long price ; 
			
			public String getItemId() {
				return itemId;
			}
			public String getName() {
				return name;
			}
			public String getSpec() {
				return spec;
			}
			public String getUnit() {
				return unit;
			}
			public String getStock() {
				return stock;
			}
			public String getImageUrl() {
				return imageUrl;
			}
			public Long getPrice() {
				// Same conversion as ProductGroup.getPrice: null gives 0, otherwise the divided
				// value with its fraction truncated.
				return price != null ? (long)AppUtils.divideDefault(price.doubleValue(), 100D) : 0L;
			}
			public void setItemId(String itemId) {
				this.itemId = itemId;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setSpec(String spec) {
				this.spec = spec;
			}
			public void setUnit(String unit) {
				this.unit = unit;
			}
			public void setStock(String stock) {
				this.stock = stock;
			}
			public void setImageUrl(String imageUrl) {
				this.imageUrl = imageUrl;
			}
			public void setPrice(Long price) {
				this.price = price;
			}
			
		}

	}

}
